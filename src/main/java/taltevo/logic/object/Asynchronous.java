package taltevo.logic.object;

/**
 * 基础异步类
 */
public class Asynchronous implements IAsynchronous {
	
	//异步线程状态字段
	protected State state;
	protected Thread thread;
	
	public Asynchronous() {
		state=State.STOPPED;
	}
	
	/**
	 * 启动异步线程
	 */
	public void start(){
		state=State.RUNNING;
		// The first call creates the thread. Later calls resume the same thread after pause, or
		// create a new one if it has ended.
		if(thread!=null&&thread.isAlive()){
			thread.resume();
		}else{
			thread=new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * 线程主体，状态为RUNNING时循环调用process()
	 */
	@Override
	public void run() {
		try {
			// The loop ends when state leaves RUNNING or when process throws, which stops it.
			while(state==State.RUNNING){
				process();
			}
		} catch (Exception ex) {
			state=State.STOPPED;
			ex.printStackTrace();
		}
	}
	
	/**
	 * 暂停异步线程
	 */
	public void pause(){
		if(thread!=null){
			// pause leaves state unchanged, so the loop continues where it stopped when resumed.
			thread.suspend();
		}
	}
	
	/**
	 * 每次循环执行的处理，由子类重写
	 */
	protected void process() throws Exception{
	}
	
	/**
	 * 定义Asychronous状态的枚举类
	 */
	protected enum State{
		RUNNING,
		STOPPED
	}
}
