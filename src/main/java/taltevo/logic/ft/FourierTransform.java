/*
 * Shared state for a Fourier transform: complex output arrays and a magnitude spectrum covering
 * the lower half of the bins. A subclass fills real and imag, then calls calculateSpectrum.
 */
package taltevo.logic.ft;

public class FourierTransform {
	// 缓存的大小
    protected int bufferSize;    

    // 音频的采样率
    protected float sampleRate;
    
    // 带宽，即每个频带代表的频率范围
    protected float bandwidth;
    
    //峰值频带
    protected float peakBand;
    protected float peak;
    /**
     * 频谱数列
     * 频谱数组大小一般为音频采样数据的一半
     */
    public float[] spectrum;
    public float[] real;
    public float[] imag;
    
    public FourierTransform(int bufferSize,float sampleRate) {
    	this.bufferSize=bufferSize;
    	this.sampleRate=sampleRate;
    	// This reduces to sampleRate/bufferSize. For example, 1024 samples at 44100 Hz gives about
    	// 43.07 Hz per band, so getBandFrequency(0) is about 21.5 Hz.
    	this.bandwidth=2f/bufferSize*sampleRate/2;
    	this.spectrum=new float[bufferSize/2];
    	this.real=new float[bufferSize];
    	this.imag=new float[bufferSize];
    	this.peakBand=0;
    	this.peak=0;
    }
    
    public float getBandFrequency(int index){
    	/**
    	 * 计算指定频带的中心频率
    	 */
    	return bandwidth*index+bandwidth/2;
    }
    
    public void calculateSpectrum(){
    	float[] spectrum=this.spectrum;
    	float[] real=this.real;
    	float[] imag=this.imag;
    	float bSi=2f/bufferSize;
    	int N=bufferSize/2;
    	float rval,ival,mag;
    	for(int i=0;i<N;i++){
    		rval=real[i];
    		ival=imag[i];
    		mag=(float) (bSi*Math.sqrt(rval*rval+ival*ival));
    		// peak and peakBand are set only here and in the constructor. They therefore keep the
    		// largest magnitude seen since construction, across all calls.
    		if(mag>peak){
    			peakBand=i;
    			peak=mag;
    		}
    		spectrum[i]=mag;
    	}
    }
}
