/*
 * Radix-2 Cooley-Tukey FFT over a fixed power-of-two buffer size. The constructor builds a
 * bit-reversal permutation and per-stage twiddle tables. forward permutes the input into the
 * inherited real and imag arrays, runs in-place butterfly stages, and then fills the inherited
 * spectrum. inverse reuses the same stages by conjugating before and after, and returns only the
 * real part.
 */
package taltevo.logic.ft;

/**
 * FFT类，实现傅里叶变换算法
 */
public class FFT extends FourierTransform{
	protected int[] reverseTable;
	protected float[] sinTable;
	protected float[] cosTable;
	
	public FFT(int bufferSize,float sampleRate){
		super(bufferSize, sampleRate);
		
		reverseTable=new int[bufferSize];
		
		// Builds the bit-reversal permutation by doubling. Each pass copies the filled prefix,
		// adding the current bit. For size 8 the table becomes 0,4,2,6,1,5,3,7.
		int limit=1;
		int bit=bufferSize>>1;
		
		while(limit<bufferSize){
			for(int i=0;i<limit;i++){
				reverseTable[i+limit]=reverseTable[i]+bit;
			}
			
			limit=limit<<1;
			bit=bit>>1;
		}
		
		//创建正弦值和余弦值表，减小计算消耗
		this.sinTable=new float[bufferSize];
		this.cosTable=new float[bufferSize];
		
		for(int i=0;i<bufferSize;i++){
			// Entry halfSize holds the angle -PI/halfSize. That is the twiddle step for a stage
			// whose butterflies span 2*halfSize samples, and only power-of-two indices from 1 up
			// are ever read.
			sinTable[i]=(float) Math.sin(-Math.PI/i);
			cosTable[i]=(float) Math.cos(-Math.PI/i);
		}
	}
	
	public void forward(float[] buffer){
		final int bufferSize=super.bufferSize;
		final float[] cosTable=this.cosTable;
		final float[] sinTable=this.sinTable;
		final float[] real=super.real;
		final float[] imag=super.imag;
		final int[] reverseTable=this.reverseTable;
		

	// 0.693 approximates ln 2, so k is log2 of the size. Both checks below only print, and the
	// transform still runs.
	int k = (int)Math.floor( Math.log( bufferSize ) / 0.693f );
	
	// check that bufferSize is a power of 2
	if( Math.pow(2, k) != bufferSize )
	{
		System.out.println("Invalid buffer size, must be a power of 2.");
	}
	
	if( bufferSize != buffer.length)
	{
		System.out.println("Supplied buffer is not the same size as defined FFT. FFT Size: " + bufferSize + " Buffer Size: " + buffer.length);
	}
	
	int halfSize = 1;
	for( int i = 0; i < bufferSize; i++)
	{
		// set up result buffers to their initial values
		this.real[i] = buffer[reverseTable[i]];
		this.imag[i] = 0;
	}
	
	while( halfSize < bufferSize )
	{
		// The twiddle for butterfly fftStep is advanced by complex multiplication, so each stage
		// rotates through halfSize powers of the step.
		float phaseShiftStepR = cosTable[halfSize];
		float phaseShiftStepI = sinTable[halfSize];
		float currentPhaseShiftR = 1.0f;
		float currentPhaseShiftI = 0.0f;
		
		for(int fftStep = 0; fftStep < halfSize; fftStep++)
		{
			for( int i = fftStep; i < bufferSize; i += halfSize << 1)
			{
				int off = i + halfSize;
				// (tr, ti) is the odd element times the current twiddle. The pair then becomes
				// even minus it and even plus it.
				float tr = (currentPhaseShiftR * real[off]) - (currentPhaseShiftI * imag[off]);
				float ti = (currentPhaseShiftR * imag[off]) + (currentPhaseShiftI * real[off]);
				
				real[off] = real[i] - tr;
				imag[off] = imag[i] - ti;
				real[i] += tr;
				imag[i] += ti;
			}
			
			float tmpR = currentPhaseShiftR;
			currentPhaseShiftR = (tmpR * phaseShiftStepR) - (currentPhaseShiftI * phaseShiftStepI);
			currentPhaseShiftI = (tmpR * phaseShiftStepI) + (currentPhaseShiftI * phaseShiftStepR);
		}
		
		halfSize = halfSize << 1;
	}
	
	
	calculateSpectrum();
	}
	
	public float[] inverse(float[] real,float[] imag) {
		final int bufferSize=super.bufferSize;
		final float[] cosTable=this.cosTable;
		final float[] sinTable=this.sinTable;
		final int[] reverseTable=this.reverseTable;

		/**
		 * 逆向傅里叶函数
		 */
		
		// 第一步，将复数取反
		real=real==null?this.real:real;
		imag=imag==null?this.imag:imag;
		int halfSize = 1;
		for(int i=0;i<bufferSize;i++){
			imag[i]*=-1;
		}
		
		//将复数顺序重新排列 
		
		float[] rev_real = new float[ bufferSize ];
		float[] rev_imag = new float[ bufferSize ];
		for(int i = 0; i < real.length; i++)
		{
			rev_real[i] = real[ reverseTable[ i ] ];
			rev_imag[i] = imag[ reverseTable[ i ] ];
		}
		real = rev_real;
		imag = rev_imag;
		
		// 进行FFT动作
		
		while( halfSize < bufferSize )
		{
			float phaseShiftStepR = cosTable[halfSize];
			float phaseShiftStepI = sinTable[halfSize];
			
			float currentPhaseShiftR = 1.0f;
			float currentPhaseShiftI = 0.0f;
			
			for(int fftStep = 0; fftStep < halfSize; fftStep++)
			{
				for( int i = fftStep; i < bufferSize; i += halfSize << 1 )
				{
					int off = i + halfSize;
					float tr = (currentPhaseShiftR * real[off]) - (currentPhaseShiftI * imag[off]);
					float ti = (currentPhaseShiftR * imag[off]) + (currentPhaseShiftI * real[off]);
					
					real[off] = real[i] - tr;
					imag[off] = imag[i] - ti;
					real[i] += tr;
					imag[i] += ti;
				}
				
				float tmpR = currentPhaseShiftR;
				currentPhaseShiftR = (tmpR * phaseShiftStepR) - (currentPhaseShiftI * phaseShiftStepI);
				currentPhaseShiftI = (tmpR * phaseShiftStepI) + (currentPhaseShiftI * phaseShiftStepR);
			}
			
			halfSize = halfSize << 1;
		}
		
		// 最后，将实部按缓存大小归一化
		float[] buffer=new float[bufferSize];
		for(int i = 0; i < bufferSize; i++)
		{
			// Dividing by the size completes the inverse. The final conjugation affects only the
			// imaginary part, which is discarded, so it is skipped.
			buffer[i]=real[i]/bufferSize;
		}
		return buffer;
	}
}
