package taltevo.logic.object;

/**
 * 异步对象接口
 */
public interface IAsynchronous extends Runnable{
	/**
	 * 异步线程主体
	 */
	@Override
	void run();
}
