/*
 * Wraps an Android MediaCodec decoder that native code drives through the DecoderListener callback
 * passed to it by registerListener: native calls create the codec, run one bounded decode step at
 * a time, flush it, release output buffers and destroy it. Each decode step first advances an
 * input state machine (take a codec buffer, have native fill it with one sample, queue it) and
 * then an output state machine (dequeue a decoded buffer and either render it to the surface or
 * hand its bytes to native in soft mode). The codec, surface and states are changed under this
 * instance's monitor; a null surface tears the codec down, and creation only happens again once a
 * surface is set. DecodeThread is a separate self-driven loop fed by a MediaExtractor.
 */
package com.lorririx.smart.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;

import com.lorririx.smart.common.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class CodecEngine {

	private static final String TAG = "CodecEngine";

	/**
	 * Arrays fetched from the codec after start and indexed by the indices the dequeue calls
	 * return; outputBuffers is fetched again on INFO_OUTPUT_BUFFERS_CHANGED so indices are looked
	 * up in the current array.
	 */
	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;
	/**
	 * outputInfo holds a soft-decoded frame from the moment drainOutput returns 4 until
	 * submitFrameInfo succeeds; inputInfo holds the dequeued input buffer between
	 * dequeueInputBuffer and feedSample.
	 */
	private OutputInfo outputInfo = null;
	private InputInfo inputInfo = null;
	/**
	 * inputState: 0 needs a buffer, 1 holds a buffer awaiting a sample, 2 end of stream already
	 * queued so no further input is taken. outputState: 0 drains the codec, 1 has a frame waiting
	 * for native.
	 */
	private int inputState = 0;
	private int outputState = 0;
	/**
	 * Set when a buffer flagged END_OF_STREAM comes out; processOutput then reports 1 on every
	 * step until flushCodec, releaseCodec or createDecoder clears it.
	 */
	private boolean outputEof = false;
	/**
	 * When true, the combined header buffer is set as csd-0; otherwise SPS goes to csd-0 and PPS
	 * to csd-1.
	 */
	private boolean singleCsd = false;
	private boolean enabled = true;

	private boolean isOutputEof() {
		return outputEof;
	}

	private void setOutputEof() {
		outputEof = true;
	}

	/**
	 * Becomes true once any sample has been queued; flushCodec calls codec.flush only when it is
	 * set, so a codec that has received no input is not flushed.
	 */
	private boolean needFlush = false;

	PtsList listener = null;

	// save
	private boolean debugDump = false;
	/**
	 * When debugDump is true, createDecoder opens this file and the SPS, the PPS and every queued
	 * sample are appended to it as raw bytes.
	 */
	private String debugFilePath = Environment.getExternalStorageDirectory()
			+ "/" + "test.264";
	private FileOutputStream debugOutput = null;

	private MediaCodec codec = null;
	private Surface surface = null;
	private MediaExtractor extractor;

	/**
	 * Callbacks invoked from native code after registerListener hands over the callback instance;
	 * the integer results are status codes where -1 marks failure.
	 */
	public interface DecoderListener {
		public int onFlush();

		public int onCreateDecoder(int codec_type, int nWidth, int nHeight,
				int csd, int csd0, int csd1);

		public int onDecodeStep(int i_reason, int i_justify);

		public int onDestroy();
		
		public int onReleaseOutput(int index);
	}

	private boolean stopRequested = false;
	private boolean threadEnded = false;

	/**
	 * Stores the surface under the lock; a null surface first releases the codec (which also
	 * clears the surface). With engine_reset, native is told to reset for null or resume
	 * otherwise, and that call runs after the lock is released, so native callbacks that lock this
	 * instance can proceed.
	 */
	public int setSurface(Surface surface, boolean engine_reset) {
		int ret = 0;
		synchronized (this) {
			if (surface == null) {
				Logger.info(TAG, "20150428 CodecEngine setSurface null");
				releaseCodec();
			} else {
				Logger.info(TAG, "20150428 CodecEngine setSurface hash: "
						+ surface.hashCode());
			}
			this.surface = surface;
		}

		if (engine_reset) {
			if (surface == null) {
				Logger.info(TAG, "20150428 CodecEngine engineReset");
				ret = engineReset(0);
			} else {
				Logger.info(TAG, "20150428 CodecEngine engineResume");
				ret = engineResume(0);
			}
		}
		return ret;
	}

	private int mode = 0;

	// 3 selects soft decoding
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * True only for mode 3; in that mode the codec is configured without a surface and decoded
	 * bytes go to native instead of being rendered.
	 */
	private boolean isSoftDecode() {
		if (mode == 3) {
			return true;
		}
		return false;
	}

	public int registerListener() {
		// Native cannot drive decoding until this hands it the callback.
		return RegCodecEngineListener(callback);
	}

	private void stopAndWaitThread() {
		// DecodeThread checks this flag at the top of each pass; the wait then polls threadEnded
		// every 15 ms, and an interrupt only logs and keeps polling.
		stopRequested = true;
		// wait for the decode thread to finish
		while (!threadEnded) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Logger.info(TAG, "wait thread end!===");
	}

	/**
	 * Both callers hold the monitor. Resetting the EOF flag, flush flag and both state machines
	 * lets a later createDecoder start clean; an IllegalStateException from stop is caught so
	 * release still runs. Clearing the surface means createDecoderIfIdle will not rebuild until
	 * setSurface supplies a new one.
	 */
	private int releaseCodec() {
		outputEof = false;
		needFlush = false;
		resetStates();
		Logger.info(TAG, "20150428 CodecEngineDetroy ENTER");
		if (codec != null) {
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			codec.release();
			codec = null;
			Logger.info(TAG, "20150428 CodecEngineDetroy");
		}

		Logger.info(TAG, "20150428 CodecEngineDetroy end");
		this.surface = null;
		return 0;
	}

	public int destroy() {
		synchronized (this) {
			releaseCodec();
		}
		return 0;
	}

	/**
	 * Only codec type 0 maps to a MIME type, "video/avc"; any other type yields the empty string,
	 * which createDecoder rejects with -1.
	 */
	private String getMimeType(int codec) {
		String mime = "";
		switch (codec) {
		case 0: // CODEC_TYPE_H264
			mime = "video/avc";
			break;

		default:
			mime = "";
			break;
		}
		return mime;
	}

	private int sampleSize = 0;
	private long timestamp = 0;

	/**
	 * feedSample reads the size and timestamp right after GetSampleData returns 0, so whatever
	 * values are stored at that moment are what gets queued for that sample.
	 */
	public int setSampleSize(int os) {
		this.sampleSize = os;
		return 0;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public int setTimestamp(long ms) {
		this.timestamp = ms;
		return 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Called only in soft mode. Reads color format, size and crop edges and forwards them to
	 * native after checking them; for example 1920x1088 with crop-right 1919 and crop-bottom 1079
	 * passes, while crop-right 0 returns -1. crop-left and crop-top may be 0.
	 */
	private int updateOutputFormat(MediaFormat NewFormat) {

		int ColorFormat = NewFormat
				.getInteger(MediaFormat.KEY_COLOR_FORMAT);
		int nWidth = NewFormat.getInteger(MediaFormat.KEY_WIDTH);
		int nHeigth = NewFormat.getInteger(MediaFormat.KEY_HEIGHT);

		int nLeft = NewFormat.getInteger("crop-left");
		int nRight = NewFormat.getInteger("crop-right");
		int nTop = NewFormat.getInteger("crop-top");
		int nBottom = NewFormat.getInteger("crop-bottom");

		int ret = -1;
		if ((ColorFormat < 0) || (nWidth <= 0) || (nHeigth <= 0)
				|| (nRight <= 0) || (nBottom <= 0)) {
			Logger.error(TAG, "SetNewFormat param fail");
			ret = -1;
		} else {
			ret = SetOutputFormat(ColorFormat, nWidth, nHeigth, nLeft, nRight,
					nTop, nBottom);
		}
		return ret;

	}

	// justify is used as the dequeue timeout
	private int dequeueInputBuffer(int justify) {
		// Returns 0 with inputInfo set, 3 when no buffer frees up within the timeout (inputState
		// stays 0 and the next step tries again), or -1 when the array slot is null.
		int ret = 0;
		int Index = 0;
		Index = codec.dequeueInputBuffer(justify);
		if (Index >= 0) {
			inputInfo.index = Index;
			inputInfo.buffer = inputBuffers[Index];
			if (inputInfo.buffer == null) {
				ret = -1;
			}
		} else {
			ret = 3;
		}
		return ret;
	}

	/**
	 * Native GetSampleData writes one sample into the held buffer and returns 0 for a sample, 1
	 * for end of stream, negative on error. On 0 the buffer is queued at offset 0 with the stored
	 * size and timestamp; on 1 an empty buffer flagged END_OF_STREAM is queued instead.
	 */
	private int feedSample(int justify) {

		int ret = 0;
		ret = GetSampleData(inputInfo.buffer);
		if (ret < 0) {
			ret = -1;
			Logger.error(TAG, "GetSampleData ERR");
		} else if (ret == 0) {
			int sampleSize = getSampleSize();
			long timestamp = getTimestamp();
			// Copies sampleSize bytes from the buffer's current position into the dump file.
			if (debugDump && debugOutput != null) {
				byte[] frameData = new byte[sampleSize];
				inputInfo.buffer.get(frameData);
				try {
					debugOutput.write(frameData);
				} catch (IOException e) {
					Logger.fatal(TAG, "failed writing debug data to file");
					throw new RuntimeException(e);
				}
			}
			needFlush = true;
			codec.queueInputBuffer(inputInfo.index, 0, sampleSize,
					timestamp, 0);
		} else if(ret == 1) {
			Logger.info(TAG, "Input_Deliver_Proc EOF");
			codec.queueInputBuffer(inputInfo.index, 0, 0, 0L,
					MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			ret = 1;
		}
		return ret;
	}

	/**
	 * Example: in state 0 buffer 5 is dequeued and state becomes 1; feedSample returns 0 and state
	 * returns to 0 within the same call. If feedSample fails, state stays 1 and the next step
	 * refills the same buffer. In state 2 both branches are skipped and 0 is returned.
	 */
	private int processInput(int justify) {

		int ret = 0;
		if (inputState == 0) {
			ret = dequeueInputBuffer(justify);
			if (ret == 0) {
				inputState = 1;
			}
		}

		if (1 == inputState) {
			ret = feedSample(justify);
			if (ret == 0) {
				inputState = 0;
			} else if (ret == 1) {
				Logger.info(TAG, "===============CODEC ENGINE EOF==============");
				inputState = 2;
			}
		}
		return ret;
	}

	/**
	 * The codec buffer is not released here; native gives the index back later through
	 * onReleaseOutput, so the buffer stays owned by native until then.
	 */
	private int submitFrameInfo() {
		int ret;
		ret = SetRawFrameInfo(outputInfo.buffer, outputInfo.index,
				outputInfo.capacity, outputInfo.size, outputInfo.offset,
				outputInfo.presentationTimeUs);
		if (ret < 0) {
			ret = -1;
			Logger.error(TAG, "SetRawFrameInfo fail");
		}
		return ret;
	}

	/**
	 * Only a format change loops again; every other status ends the call. Results: 3 would block
	 * (also after refetching the buffer array), -1 error, 4 a soft frame now held in outputInfo,
	 * and otherwise 0 or the native result for a hardware frame; on end of stream ret is left as
	 * it was.
	 */
	private int drainOutput(int justify) {

		int ret = 0;
		MediaFormat mediaFormat = null;
		int stxRet = 0;
		// Reuses the BufferInfo created by createDecoder, so the decoder must have been created
		// first.
		MediaCodec.BufferInfo info = m_info;

		while (true) {
			int decoderStatus = codec.dequeueOutputBuffer(info, justify);
			if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				ret = 3;
				break;
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				outputBuffers = codec.getOutputBuffers();
				ret = 3;
				break;
			} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mediaFormat = codec.getOutputFormat();
				Logger.info(TAG, "------------ New format " + mediaFormat);
				if (isSoftDecode()) {
					ret = updateOutputFormat(mediaFormat);
					if (ret < 0) {
						Logger.error(TAG, "SetNewFormat ERR");
						ret = -1;
						break;
					}
				}
				continue;
			} else if (decoderStatus < 0) {
				ret = -1;
				Logger.error(TAG,
						"outdx err: " + decoderStatus);
				break;
			} else { // decoderStatus >= 0

				// The final buffer is released and outputEof set; processOutput turns this into 1.
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Logger.info(TAG, "STP_CODEC_DRAIN_STATE_RET output eof");
					int index = decoderStatus;
					codec.releaseOutputBuffer(index,
							true);
					setOutputEof();
					break;// finish the decoder loop
				}
				boolean doRender = true;
				if (isSoftDecode()) {

					int index = decoderStatus;
					ByteBuffer outputFrame = outputBuffers[index];
					if (outputFrame == null) {
						Logger.error(TAG,
								"outputFrame == null");
						ret = -1;
						break;
					}
					// Narrows the view to the valid bytes, e.g. offset 0 and size 3110400 give
					// position 0 and limit 3110400 for native to read.
					outputFrame.position(info.offset);
					outputFrame.limit(info.offset + info.size);
					if (info.size > 0) {
						outputInfo.buffer = outputFrame;
						outputInfo.index = index;
						outputInfo.capacity = outputFrame.capacity();
						outputInfo.size = info.size;
						outputInfo.offset = info.offset;
						outputInfo.presentationTimeUs = info.presentationTimeUs;
						ret = 4;
					} else {
						// A zero-length soft buffer carries nothing for native, so it is returned
						// to the codec at once and the step reports 0.
						codec.releaseOutputBuffer(index, false);
					}
					// return directly
					break;
				} else { 

					// Native decides from the presentation time whether to show the frame; 2 means
					// drop, so the buffer is released without rendering and the step reports 0.
					stxRet = SetOutFrameInfo(info.presentationTimeUs);
					if (stxRet < 0) {
						ret = -1;
						Logger.error(TAG, "SetOutFrameInfo fail");
						break;
					}
					ret = stxRet;
					if (stxRet == 2) {
						Logger.info(TAG, "no display");
						doRender = false;
						ret = 0;
					}
					int index = decoderStatus;
					codec.releaseOutputBuffer(index, doRender);
					break;
				}
			}
		}

		return ret;
	}

	private int processOutput(int justify) {
		int ret = 0;
		// A held frame (state 1) is offered to native on every step until it is accepted; once
		// output has reached end of stream the result is forced to 1 whatever happened above.
		if (outputState == 0) {
			ret = drainOutput(justify);
			if (4 == ret) {
				outputState = 1;
			}
			else if(1 == ret)
            {
                outputState = 2;
            }
		}
		if (1 == outputState) {
			ret = submitFrameInfo();
			if (ret == 0) {
				outputState = 0;
			}
		}
		if (isOutputEof()) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * Called on create, release and flush so both machines restart holding no buffer.
	 */
	private void resetStates() {
		inputState = 0;
		outputState = 0;
	}

	/**
	 * Created in createDecoder and reused by every drainOutput call.
	 */
	private MediaCodec.BufferInfo m_info = null;

	private native int SetOutputFormat(int ColorFormat, int nWidth, int nHeigth,
			int nLeft, int nRight, int nTop, int nBottom);

	private native int SetRawFrameInfo(ByteBuffer outputFrame, int decoderStatus,
			int capacity, int size, int offset, long presentationTimeUs);

	private native int SetOutFrameInfo(long presentationTimeUs);

	private native int engineReset(int i_nDropRate);

	private native int RegCodecEngineListener(DecoderListener cb);
	
	private native int engineResume(int i_nResetMode);

	/**
	 * Fills the three buffers whose sizes createDecoder allocates; a nonzero result aborts
	 * creation with that value.
	 */
	private native int GetHeaderData(ByteBuffer extraBuffer, ByteBuffer spsBuffer,
			ByteBuffer ppsBuffer);

	private native int GetSampleData(ByteBuffer buffer);

	/**
	 * The input buffer currently held between dequeue and queue.
	 */
	class InputInfo {
		int index;
		ByteBuffer buffer;
	}

	/**
	 * A soft-decoded frame awaiting native: BufferInfo fields plus the buffer and its capacity.
	 */
	class OutputInfo {
		int index;
		ByteBuffer buffer;
		int capacity;
		int size;
		int offset;
		long presentationTimeUs;

	}

	/**
	 * Every entry forwards to a method that locks this instance. onCreateDecoder catches
	 * Throwable, so any failure, including the RuntimeException thrown for the dump file, reaches
	 * native as -1.
	 */
	DecoderListener callback = new DecoderListener() {

		@Override
		public int onFlush() {
			return flushCodec();
		}

		@Override
		public int onDecodeStep(int reason, int justify) {
			return decodeStep(reason, justify);
		}

		@Override
		public int onCreateDecoder(int codec, int nWidth, int nHeight, int csd,
				int csd0, int csd1) {
			int ret = -1;
			try {
				ret = createDecoderIfIdle(codec, nWidth, nHeight, csd, csd0, csd1);
			} catch (Throwable e) {
				ret = -1;
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public int onDestroy() {
			destroy();
			return 0;
		}
		
		@Override
		public int onReleaseOutput(int index)
        {

            // Does nothing once the codec has been released.
            if(codec != null)
            {
                codec.releaseOutputBuffer(index, false);
            }
            return 0;
        
        }
	};

	/**
	 * Decodes from the extractor on its own thread using the same codec and buffer arrays, and
	 * signals stopAndWaitThread through threadEnded.
	 */
	public class DecodeThread extends Thread {

		/**
		 * outputReady turns true after the first decoded frame; until then waitNeeded is cleared
		 * each pass so the loop polls without sleeping.
		 */
		boolean outputReady = false;
		boolean firstInput = true;
		boolean waitNeeded = false;

		@Override
		public void run() {

			// Each pass tries to queue one sample and dequeue one output, each with a 10
			// microsecond timeout. The output switch decides waitNeeded, so the 10 ms sleep
			// follows only a try-again or buffers-changed result. The loop ends on a stop request,
			// interrupt, an END_OF_STREAM output or an interrupted sleep.
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			long beginMS = System.currentTimeMillis();
			boolean inputEof = false;
			while (!Thread.interrupted()) {

				if (stopRequested) {
					break;
				}
				waitNeeded = false;

				// Feed more data to the decoder.
				if (!inputEof) {
					int inputBufIndex = codec
							.dequeueInputBuffer(10);
					if (inputBufIndex >= 0) {
						ByteBuffer inputBuf = inputBuffers[inputBufIndex];
						// read sample data to input buffer
						int sampleSize = extractor.readSampleData(
								inputBuf, 0);
						Logger.debug(TAG, "extractor readSampleData sampleSize "
								+ sampleSize + " buffer capabilitey "
								+ inputBuf.capacity());
						// A negative size means the extractor is exhausted; one empty
						// END_OF_STREAM buffer is queued and inputEof stops further input.
						if (sampleSize < 0) {
							Logger.debug(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
							codec.queueInputBuffer(inputBufIndex, 0, 0,
									0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputEof = true;
						} else {
							if (firstInput) {
								Logger.info(TAG,"time first input code: "+System.currentTimeMillis());
								firstInput = false;
							}
							if (debugDump && debugOutput != null) {
								byte[] frameData = new byte[sampleSize];
								inputBuf.get(frameData);
								try {
									debugOutput.write(frameData);
								} catch (IOException e) {
									Logger.fatal(TAG, "failed writing debug data to file");
									throw new RuntimeException(e);
								}
							}
							codec.queueInputBuffer(inputBufIndex, 0,
									sampleSize, extractor.getSampleTime(), 0);
							// Advancing after queueing makes the next pass read the next sample;
							// its time comes from the extractor, not native.
							extractor.advance();
							waitNeeded = false;
						}
					} else {
						waitNeeded = true;
					}
				}

				int decoderStatus = codec.dequeueOutputBuffer(info, 10);
				switch (decoderStatus) {
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					Logger.info(TAG,"Time ----------- dequeueOutputBuffer timed outm, try again later! "+System.currentTimeMillis());
					waitNeeded = true;
					break;
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Logger.debug(TAG,"Time INFO_OUTPUT_BUFFERS_CHANGED "+System.currentTimeMillis());
					outputBuffers = codec.getOutputBuffers();				
					waitNeeded = true;
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					Logger.info(TAG,"Time ------------ New format "
							+ codec.getOutputFormat()+ " time "+System.currentTimeMillis());
					waitNeeded = false;
					break;
				default:
					waitNeeded = false;
					Logger.debug(TAG, "frame out capabilitey "
							+ outputBuffers[decoderStatus].capacity() + " frame size "
							+ info.size + " offset " + info.offset + " pts "
							+ info.presentationTimeUs);

					outputReady = true;

					// Soft mode drops frames here without rendering; otherwise they are rendered
					// to the configured surface.
					if (isSoftDecode()) {
						codec.releaseOutputBuffer(decoderStatus, false);
						Logger.info(TAG, "soft release buffer false");
					} else {
						codec.releaseOutputBuffer(decoderStatus, true);
						Logger.info(TAG, "sys release buffer true");
					}
					break;
				}

				// All decoded frames have been rendered, we can stop playing
				// now
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					Logger.debug(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM, decode finished!!!!!");
					break;
				}
				if (outputReady == false) {
					waitNeeded = false;
				}
				if (waitNeeded) {
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			// Reached on normal exit so stopAndWaitThread can return.
			threadEnded = true;
		}
	}

	/**
	 * The caller holds the monitor. Resets state, checks MIME type and size, creates the
	 * BufferInfo and holders, creates the codec, optionally adds header data, configures it (with
	 * the surface in hardware mode, without in soft mode), starts it and caches the buffer arrays.
	 * Returns 0 on success, else -1 or the header fetch result; some failure paths return with a
	 * codec already created, which createDecoderIfIdle then releases.
	 */
	private int createDecoder(int codecType, int nWidth, int nHeight, int csd,
			int csd0, int csd1) {

		String mine = "";

		if (debugDump) {
			try {
				debugOutput = new FileOutputStream(debugFilePath);
				Logger.debug(TAG, "encoded output will be saved as " + debugFilePath);
			} catch (IOException ioe) {
				Logger.fatal(TAG, "Unable to create debug output file " + debugFilePath);
				throw new RuntimeException(ioe);
			}
		}

		int ret = 0;
		MediaFormat Format = null;
		long startMs = System.currentTimeMillis();
		int i_extraSize = csd;
		int i_SPSSize = csd0;
		int i_PPSSize = csd1;
		ByteBuffer extraBuffer = null;
		ByteBuffer spsBuffer = null;
		ByteBuffer ppsBuffer = null;
		outputEof = false;
		needFlush = false;

		resetStates();

		mine = getMimeType(codecType);
		if (mine.equals("")) {
			ret = -1;
			Logger.error(TAG, "stx_get_mine fail: " + ret
					+ " mine: " + mine);
		} else {
			if ((nWidth <= 0) || (nHeight <= 0)) {
				ret = -1;
				Logger.error(TAG, "i_nWidth: " + nWidth + " i_nHeight: " + nHeight);
			} else {
				// create tempory member data
				m_info = new MediaCodec.BufferInfo();
				if (m_info == null) {
					ret = -1;
					Logger.error(TAG, "m_info new fail");
				} else {
					inputInfo = new InputInfo();
					if (inputInfo == null) {
						ret = -1;
						Logger.error(TAG, "m_inputInfo null");
					} else {
						outputInfo = new OutputInfo();
						if (outputInfo == null) {
							ret = -1;
							Logger.error(TAG,
									"m_outputInfo null");
						} else {

							try {
								// create MediaFormat
								Format = MediaFormat.createVideoFormat(
										mine, nWidth, nHeight);
								if (Format == null) {
									ret = -1;
									Logger.error(TAG, "format null");
								} else {

									Logger.info(TAG,"createDecoderByType systime "+(System.currentTimeMillis()-startMs));
									try {
										codec = MediaCodec
												.createDecoderByType(mine);
									} catch (IOException e) {
										e.printStackTrace();
										return -1;
									}
									if (codec == null) {
										ret = -1;
										Logger.error(
												TAG,
												"m_codec createDecoderByType fail");
									} else {
										Logger.info(TAG, "i_extraSize: " + i_extraSize
												+ " SPS " + i_SPSSize + " PPS "
												+ i_PPSSize+" systime "+(System.currentTimeMillis()-startMs));
										// Headers are fetched only when all three sizes are
										// positive; with any size at 0 the format carries no csd
										// entries.
										if ((i_extraSize > 0) && (i_SPSSize > 0)
												&& (i_PPSSize > 0)) {

											extraBuffer = ByteBuffer
													.allocate((int) i_extraSize);
											spsBuffer = ByteBuffer
													.allocate((int) i_SPSSize);
											ppsBuffer = ByteBuffer
													.allocate((int) i_PPSSize);
											if ((extraBuffer == null)
													|| (spsBuffer == null)
													|| (ppsBuffer == null)) {
												ret = -1;
												Logger.error(
														TAG,
														"allocate ByteBuffer fail");
												return ret;
											} else {
												ret = GetHeaderData(
														extraBuffer,
														spsBuffer,
														ppsBuffer);

												if (ret != 0) {
													Logger.error(
																			TAG,
																			"m_codec GetExtraData fail");
													return ret;
												} else {
													// set the codec specific data
													if (singleCsd) {
														Format.setByteBuffer(
																"csd-0",
																extraBuffer);
													}else{
														Format.setByteBuffer(
																"csd-0",
																spsBuffer);
														Format.setByteBuffer(
																"csd-1",
																ppsBuffer);

														if (debugDump && debugOutput != null) {
															byte[] frameData = new byte[i_SPSSize];
															spsBuffer.get(frameData);
															try {
																debugOutput.write(frameData);
															} catch (IOException e) {
																Logger.fatal(TAG, "failed writing debug data to file");
																throw new RuntimeException(e);
															}
															frameData = new byte[i_PPSSize];
															ppsBuffer.get(frameData);
															try {
																debugOutput.write(frameData);
															} catch (IOException e) {
																Logger.fatal(TAG, "failed writing debug data to file");
																throw new RuntimeException(e);
															}
														}
													}
												} // end of GetExtraData
											}
										} // end of get extra
										Logger.info(TAG,"m_codec configure systime "+(System.currentTimeMillis()-startMs));
										// set the output surface
										if(isSoftDecode()){
											Logger.info(TAG,"m_codec configure soft surface null");
											// Without a surface, decoded bytes stay in the output
											// buffers for drainOutput to pass to native.
											codec.configure(Format, null, null, 0);
										}else{
											try {
													codec.configure(Format, surface, null, 0);
											}catch (IllegalArgumentException e) {
												Logger.info(TAG,"m_codec configure fail");
												e.printStackTrace();
												// A rejected configure returns -1, leaving the
												// created codec for the caller to release.
												return -1;
											}
										}
										Logger.info(TAG,"m_codec start systime "+(System.currentTimeMillis()-startMs));
										codec.start();
										// Fetched after start; every later dequeue index refers
										// into these arrays.
										inputBuffers = codec.getInputBuffers();
										outputBuffers = codec.getOutputBuffers();

										Logger.info(TAG,"m_codec create end===== format  "+ Format+" systime "+(System.currentTimeMillis()-startMs));
									}
								}
							} catch (IllegalStateException e) {
								Logger.info(TAG, "m_codec create fail");
								e.printStackTrace();
								ret = -1;
							}
						}
					}
				}
			}
		}// end of get nCodecType

		return ret;
	}

	/**
	 * Creates only when no codec exists and a surface is set; both skip cases return 0. On any
	 * nonzero result, or an exception, the partly built codec is released in finally so a null
	 * codec again means no decoder.
	 */
	private int createDecoderIfIdle(int codec, int nWidth, int nHeight,
			int csd, int csd0, int csd1) {
		int ret = 0;
		synchronized (this) {
			if (this.codec != null) {
				ret = 0;
				Logger.info(TAG, "20150428 CodecCreate m_codec != null");
			} else if (surface == null) {
				ret = 0;
				Logger.info(TAG,
						"20150428 CodecCreate sufrace null, no create exit");
			} else {
				ret = -1;
				try {
					ret = createDecoder(codec, nWidth, nHeight, csd, csd0, csd1);
				} finally {
					if (ret != 0 && this.codec != null) {
						this.codec.release();
						this.codec = null;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * With no codec, returns 3 (would block) if there is no surface, or 17 if one exists, which
	 * the log labels a restart. Otherwise input runs before output, and the output result replaces
	 * the input result unless input failed, so an input 3 followed by a soft frame yields 4. An
	 * IllegalStateException becomes -1.
	 */
	private int decodeStep(int reason, int justify) {

		int ret = 0;

		synchronized (this) {
			try {
				if (codec == null) {
					if (surface == null) {
						ret = 3;
						Logger.info(TAG, "20150428 m_codec null would block");
					} else {
						ret = 17;
						Logger.info(TAG, "20150428 m_codec STX_RESTART");
					}
				} else {
					ret = processInput(justify);
					if (ret == -1) {
						Logger.error(TAG, "InputProc err");
					} else {
						ret = processOutput(justify);
						if (ret == -1) {
							Logger.error(TAG, "OutputProc err");
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				ret = -1;
			}
		}

		return ret;
	}

	/**
	 * Whenever a codec exists, both state machines and the EOF flag are reset so decoding restarts
	 * from empty; the codec itself is flushed only if a sample was ever queued, and a flush
	 * failure returns -1.
	 */
	private int flushCodec() {
		int ret = 0;
		synchronized (this) {

			if (codec != null) {
				Logger.info(TAG, "m_codec is flush:" + needFlush);
				resetStates();
				outputEof = false;
				if (needFlush) {
					try {
						codec.flush();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						ret = -1;
					}
				}
			}

		}
		return ret;
	}

}
