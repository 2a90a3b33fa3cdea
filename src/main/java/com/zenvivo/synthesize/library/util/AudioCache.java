/*
 * Takes each synthesized audio packet, reads its 4-byte order header, and writes the rest to
 * files/synthesize/audio/<order>.mp3 for SpeechPlayer to play. When packet 1 arrives it clears old
 * files, cancels the player's timeout, and starts playback with the expected total. That total is
 * the static totalPackets, which SpeechUtil.sendSpeech sets before sending. Once the arrival count
 * equals it, the network request is finished and the session is marked inactive. A segment failure
 * or a disconnect before all packets arrive stops the player, reports an error, clears the files
 * and resets the counters.
 */
package com.zenvivo.synthesize.library.util;

import android.content.Context;

import com.zenvivo.synthesize.library.bean.Segment;
import com.zenvivo.synthesize.library.middleware.NetworkSender;
import com.zenvivo.synthesize.library.network.NetworkListener;
import com.zenvivo.synthesize.library.network.NetworkManager;
import com.zenvivo.synthesize.library.player.SpeechPlayer;
import com.zenvivo.synthesize.library.session.control.SessionController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 音频数据包缓存器
 *
 */
public class AudioCache implements NetworkListener {

	private static AudioCache instance;

	private SpeechPlayer player;			// Mp3播放器
	private File cacheDir;					// 缓存录音文件夹

	/**
	 * Static so that sendSpeech can set it before any packet is sent; onDisconnected also compares
	 * against it.
	 */
	public static int totalPackets;			// 需要传输的数据包数量
	private int receivedCount;				// 传输中收到的数据包数量，包括重传包
	/**
	 * Starts at 1, so after n saves it equals n + 1. With totalPackets 3, isAllSaved becomes true
	 * at 4.
	 */
	private int savedCount = 1;				// 已储存至缓存的数据包数量
	/**
	 * Counts every call to onAudioData, including empty ones, and decides when the session ends.
	 */
	private int arrivedCount = 0;			// 在表面上接收到的数据包数量
	
	private AudioCache() {
		player = SpeechPlayer.getInstance();

		// Registers for the connection events handled by onDisconnected and onConnected.
		NetworkManager.getInstance().addListener(this);
	}

	public static synchronized AudioCache getInstance() {
		if (null == instance) {
			instance = new AudioCache();
		}
		return instance;
	}

	/**
	 * 播放项会话的数据包是否已经全部储存至缓存
	 * @return
	 */
	private boolean isAllSaved(){
		return savedCount == (totalPackets + 1);
	}

	/**
	 * 是否准备保存音频数据包
	 * @return
	 */
	private boolean canSave(){
		// Saves stop once more packets than expected have arrived. Example: with totalPackets 2, a
		// third packet has receivedCount 3 and is not written.
		return receivedCount <= totalPackets
				&& savedCount <= totalPackets;
	}

	/**
	 * Restores the initial counters; savedCount returns to 1, not 0.
	 */
	public void reset() {
		totalPackets = 0;
		receivedCount = 0;
		savedCount = 1;
		arrivedCount = 0;
	}
	/**
	 * 缓存目录
	 * @param context
	 */
	public void init(Context context) {
		String path = context.getFilesDir().getAbsolutePath() + "/synthesize/audio";
		cacheDir = new File(path);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 检查Wav缓存文件夹
	 * @return
	 */
	private boolean ensureCacheDir() {
		if (cacheDir == null) {
			Logger.warn("wav 文件路径未初始化");
			return true;
		}
		return true;
	}

	/**
	 * 获取音频数据包文件
	 * @param packageOrder
	 * @return
	 */
	public File getFile(int packageOrder) {
		if (!ensureCacheDir()) {
			return null;
		}
		// Example: packageOrder 2 gives 2.mp3 in the cache folder; the file may not exist yet, so
		// callers check exists().
		return new File(cacheDir, packageOrder + ".mp3");
	}
	
	/**
	 * 把音频数据包写入临时文件中
	 * @param packageOrder
	 * @param bs
	 */
	private void saveChunk(int packageOrder, byte[] bs) {
		if (!ensureCacheDir()) {
			return;
		}
		File f = getFile(packageOrder);
		// Deletes any old file first so createNewFile succeeds and the packet fully replaces it.
		if (f.exists()) {
			f.delete();
		}
		try {
			if (f.createNewFile()) {
				// Drops the 4-byte order header; for example, a 104-byte packet writes 100 bytes
				// of audio.
				byte[] data = new byte[bs.length-4];
				System.arraycopy(bs, 4, data, 0, data.length);
				RandomAccessFile file = new RandomAccessFile(f, "rw");
				file.write(data);
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空合成文件夹
	 */
	public void clearCache() {
		if (!ensureCacheDir()) {
			return;
		}
		File[] fs = cacheDir.listFiles();
		for (File f : fs) {
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public void onAudioData(byte[] data) {
		Logger.debug(data.length + "数据包长度");
		// Empty data is neither counted as received nor saved, but still counts toward
		// arrivedCount below.
		if (data.length > 0) {
			receivedCount += 1;

			int packageOrder = SpeechUtil.readPacketHeader(data);		// 读包序号
			Logger.debug("收到语音数据包：" + receivedCount);

			// Packet 1 marks a new playback, so files left from the last one are removed first.
			if (packageOrder == 1) {
				clearCache();				// 清空上次遗留的文件
				player.cancelTimeout();		// 取消超时任务
			}
			
			if (canSave()) {
				saveChunk(packageOrder, data);
				savedCount += 1;
			}

			// Runs after the save so that play finds 1.mp3 already on disk.
			if (null != player && packageOrder == 1) {
				player.play(totalPackets);
			}
	
			if (isAllSaved()) {
				Logger.info("处理的数据包数量：" + (savedCount - 1));
			}
		}

		arrivedCount++;
		// Equality test: with totalPackets 3, the third call ends the request and enables
		// synthesis again.
		if (arrivedCount == totalPackets){
			Logger.info("接收到数据包的数量：" + arrivedCount);
			NetworkSender.finish(0);
			SpeechPlayer.getInstance().setEnabled(true);		//合成可用
			SessionController.setActive(false);
		}

	}

	public void onSegmentFailed(Segment segment) {
		player.stop();
		NetworkSender.finish(0);
		SessionController.setActive(false);

		player.notifyError(segment.getIndex(),segment.getText());
		clearCache();
		reset();

	}

	@Override
	public void onDisconnected() {
		Logger.warn("语音合成--网络连接已断开");
		// Acts only if fewer packets arrived than expected; after a complete session a disconnect
		// changes nothing.
		if (arrivedCount < AudioCache.totalPackets) {
			Logger.warn("语音合成--停止播放");
			player.stop();
			player.notifyError(-2001, "网络状态不可用");
			SessionController.setActive(false);
			clearCache();
			reset();
		}
	}

	@Override
	public void onConnected() {

	}


}
