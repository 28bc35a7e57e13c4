package com.ellaza.android.util.audio.silk;

/** Settings handed to SilkUtil.initEncoder; the Builder starts from the SILK encoder's defaults. */
public class EncoderConfig {

	private final int sampleRate;
	private final int channels;
	private final int maxInternalAudioSizeMs;
	private final int complexity;
	private final boolean useDtx;
	private final boolean useInBandFec;
	private final int targetRate;
	private final int tick;
	private final int packetLossPercentage;

	private EncoderConfig(Builder b) {
		sampleRate = b.sampleRate;
		channels = b.channels;
		maxInternalAudioSizeMs = b.maxInternalAudioSizeMs;
		complexity = b.complexity;
		useDtx = b.useDtx;
		useInBandFec = b.useInBandFec;
		targetRate = b.targetRate;
		tick = b.tick;
		packetLossPercentage = b.packetLossPercentage;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	public int getMaxInternalAudioSizeMs() {
		return maxInternalAudioSizeMs;
	}

	public int getComplexity() {
		return complexity;
	}

	public int getUseDtx() {
		return useDtx ? 1 : 0;
	}

	public int getUseInBandFec() {
		return useInBandFec ? 1 : 0;
	}

	public int getTargetRate() {
		return targetRate;
	}

	public int getTick() {
		return tick;
	}

	public int getPacketLossPercentage() {
		return packetLossPercentage;
	}

	public static class Builder {
		private int sampleRate = 24000;
		private int channels = 1;
		private int maxInternalAudioSizeMs = 20;
		private int complexity = 2;
		private boolean useDtx = false;
		private boolean useInBandFec = false;
		private int targetRate = 25000;
		private int tick = 20;
		private int packetLossPercentage = 0;

		public Builder sampleRate(int sampleRate) {
			this.sampleRate = sampleRate;
			return this;
		}

		public Builder useInBandFec(boolean useInBandFec) {
			this.useInBandFec = useInBandFec;
			return this;
		}

		public EncoderConfig build() {
			return new EncoderConfig(this);
		}
	}
}
