/*
 * Cuts a text into synthesis packets and sends them, and offers helpers for packet headers,
 * network state and type names. countPackets predicts the packet total with the 50- and
 * 100-character thresholds. sendSpeech stores that total in AudioCache.totalPackets and then walks
 * the punctuation-split pieces. Pieces under 50 characters are merged up to 50, pieces of 50 to
 * 100 go out alone after any buffered text is flushed, and longer ones are cut into 100-character
 * chunks with the remainder carried over. Text shorter than 50 characters is sent whole as packet
 * 1.
 */
package com.zenvivo.synthesize.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zenvivo.synthesize.library.bean.SpeechParams;
import com.zenvivo.synthesize.library.middleware.NetworkSender;
import com.zenvivo.synthesize.library.player.SpeechPlayer;
import com.zenvivo.synthesize.library.protocol.PacketBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechUtil {

	/**
	 * 读包头4字节，转int
	 * @param data
	 * @return
	 */
	public static int readPacketHeader(byte[] data) {
		byte[] tmp = new byte[4];
		// Needs at least 4 bytes, or arraycopy throws IndexOutOfBoundsException; ByteUtil.toInt
		// reads the copy from offset 0.
		System.arraycopy(data, 0, tmp, 0, 4);
		return ByteUtil.toInt(tmp, 0);
	}
	
	/**
	 * 句子按标点拆分
	 * @param str
	 * @return
	 */
	public static String[] splitSentences(String str) {
		// Returns no sentences for null or empty input.
		String[] ss = new String[0];
		if (!TextUtils.isEmpty(str)) {
			// Delimiters are ASCII ?, ; and !, a space, and the full-width comma, period, question
			// mark, exclamation mark and semicolon; the ASCII comma and period are not among them.
			Pattern p = Pattern.compile("[?;!，。？！； ]");
			Matcher m = p.matcher(str);
			// split drops the delimiters, so the matcher finds them again in order and appends
			// each to the piece at the same position. Example: "a。。b" splits to ["a", "", "b"],
			// which becomes ["a。", "。", "b"]. A last piece with no delimiter after it stays bare.
			ss = p.split(str);
			if (ss.length > 0) {
				for (int i=0; i<ss.length; i++) {
					if (m.find()) {
						ss[i] += m.group();
					}
				}
			}
		}
		return ss;
	}

	/**
	 * 按长度分割
	 * @param string
	 * @return
	 */
	public static String[] splitByLength(String string){

		// Example: 250 characters gives 3 pieces, covering 0–100, 100–200 and 200–250.
		int num = string.length()/100+1;
		String[] results = new String[num];

		for(int i = 0;i<results.length;i++){
			if (i != results.length-1) {
				results[i] = string.substring(i*100,(i+1)*100);
				continue;
			}
			results[i] = string.substring(i*100,string.length());
		}
		return results;
	}
	/**
	 * 计算合成后的数据包数量
	 * @param str
	 * @return
	 */
	public static int countPackets(String str) {
		int dataPackage = 0;	//返回数据包数目
		int tmpCount = 0;		//当前未成包的字数累加

		// Counted on the same trimmed text that sendSpeech sends as a single packet.
		if (str.length() < 50) {
			dataPackage = 1;
		} else {
			String[] ss;
			ss = SpeechUtil.splitSentences(str);
			for (int i = 0; i < ss.length; i++) {
				// A lone punctuation piece adds one character to the pending count.
				if (SpeechUtil.isPunctuation(ss[i])) {
					tmpCount += 1;
					continue;
				}
				// 当前句子大于一百拆分
				if (ss[i].length() > 100) {
					//将之前的句子存入一个包中
					if(tmpCount != 0) {
						dataPackage++;
						tmpCount = 0;
					}
					//对于大于100长度的句子,进行长度拆分
					dataPackage += (ss[i].length()/100);
					tmpCount += (ss[i].length()%100);

				// 当前句子小于50，多句拼合
				} else if(ss[i].length() < 50){
					// 前两句仍小于50，合并
					if (tmpCount < 50 && (tmpCount + ss[i].length()) <= 50){
						tmpCount += ss[i].length();
					// 前两句大于50，单句独立一包
					} else {
						dataPackage++;
						tmpCount = ss[i].length();

					}

				// 当前句子长度在50-100之间
				} else {
					// Any pending text becomes its own packet and this sentence becomes pending;
					// with nothing pending, the sentence is a packet by itself.
					if (tmpCount != 0) {
						dataPackage++;
						tmpCount = ss[i].length();
					} else {
						dataPackage++;
						tmpCount = 0;
					}
				}
				// After the last piece, any pending characters make one more packet.
				if (i == (ss.length -1)) {
					if (tmpCount != 0) {
						dataPackage ++;
						tmpCount = 0;
					}
				}
			}
		}
		return dataPackage;
	}
	/**
	 * 切分文本，发送数据包
	 * @param context
	 * @param str
	 */
	public static void sendSpeech(Context context,String str,SpeechParams param, int sessionType) {
		//正在连接、播放的过程中，不能请求合成
		SpeechPlayer.getInstance().setEnabled(false);
		//构建合成命令
		int dataPackageCount = 0; //数据包数量
		StringBuffer sbf = new StringBuffer();
		// Built once and sent along with every synthesis packet of this request.
		byte[] cmd = PacketBuilder.buildCommand(31);
		str = str.trim();    //去掉两端空格
		Logger.info("获得文本长度为：" + str.length());
		// Counted before anything is sent, because every packet carries the total and AudioCache
		// needs it to start and end playback.
		dataPackageCount = SpeechUtil.countPackets(str);

		AudioCache.totalPackets = dataPackageCount;
		Logger.info("要发送的数据包的数量：" + dataPackageCount);
		/** -------------------按照标点符号划分------------------- **/
		int orders = 0;						// 包开始序号
		int strLength = str.length();
		String[] ss = splitSentences(str);	// 按标点拆分句子
		Logger.info("拆分数组的长度：" + ss.length);
		/** 少于50字 **/
		if (strLength < 50){
			orders += 1;
			byte[] data = PacketBuilder.buildSynthesisPacket(
					orders, dataPackageCount, param, str);
			NetworkSender.send(cmd, data, sessionType);
			/** 大于或等于50字 */
		} else {
			for (int i = 0; i < ss.length; i++){
				// 当前句子为标点，累加到结果
				if (isPunctuation(ss[i])) {
					// Lone punctuation always goes into the buffer, whatever the buffer's length.
					sbf.append(ss[i]);
					continue;
				}

				//对长度大于100的句子进行拆分
				if (ss[i].length()>100){
					// 将之前累加到合集的内容合成数据包发送
					if (sbf.length() != 0) {
						orders += 1;
						Logger.info(sbf.toString());
						byte[] data = PacketBuilder.buildSynthesisPacket(
								orders, dataPackageCount, param, sbf.toString());
						NetworkSender.send(cmd, data, sessionType);
						sbf.setLength(0);
					}

					//对大于100的句子进行长度拆分，不足一百的保留至下次循环。
					sbf.append(ss[i]);
					// All chunks except the last are sent; the last, under 100 characters or
					// exactly 100 when the length is a multiple of 100, stays in the buffer.
					// Example: 230 characters sends two 100-character packets and keeps 30.
					String[] split = splitByLength(sbf.toString());
					for(int j =0;j<split.length;j++){
						if (j != split.length-1) {
							orders += 1;
							Logger.info(split[j]);
							byte[] data = PacketBuilder.buildSynthesisPacket(
									orders, dataPackageCount, param, split[j]);
							NetworkSender.send(cmd, data, sessionType);
						}else{
							sbf.setLength(0);
							sbf.append(split[j]);
						}
					}
				//连续两句小于50的句子合并
				}else if(ss[i].length() < 50){
					// Same merge rule as countPackets: merge while the buffer is under 50 and the
					// sum stays at or below 50, otherwise flush the buffer and start it over with
					// this sentence.
					if(sbf.length()<50 && (sbf.length()+ss[i].length()) <= 50){
						sbf.append(ss[i]);
					}else{
						Logger.info(sbf.toString());
						orders += 1;
						byte[] data = PacketBuilder.buildSynthesisPacket(
								orders, dataPackageCount, param, sbf.toString());
						NetworkSender.send(cmd, data, sessionType);
						sbf.setLength(0);
						sbf.append(ss[i]);
					}

				//对长度在50-100个汉字之间的句子合成数据包发送
				}else{
					if (sbf.length() != 0) {
						Logger.info(sbf.toString());
						orders += 1;
						byte[] data = PacketBuilder.buildSynthesisPacket(
								orders, dataPackageCount, param, sbf.toString());
						NetworkSender.send(cmd, data, sessionType);
						sbf.setLength(0);
						sbf.append(ss[i]);
					} else {
						orders += 1;
						sbf.append(ss[i]);
						Logger.info(sbf.toString());
						byte[] data = PacketBuilder.buildSynthesisPacket(
								orders, dataPackageCount, param, sbf.toString());
						NetworkSender.send(cmd, data, sessionType);
						sbf.setLength(0);
					}
				}

				// 最后一句
				if (i == (ss.length - 1)) {
					if (sbf.length() != 0) {
						Logger.info(sbf.toString());
						orders += 1;
						byte[] data = PacketBuilder.buildSynthesisPacket(
								orders, dataPackageCount, param, sbf.toString());
						NetworkSender.send(cmd, data, sessionType);
						sbf.setLength(0);
					}
				}
			}
		}
	}

	/**
	 * 判断是否为单个标点符号
	 * @param str
	 * @return
	 */
	public static boolean isPunctuation(String str) {
		// Matches only these nine single-character strings; a piece with any text before the mark
		// does not count.
		if ("，".equals(str) || "。".equals(str) || "！".equals(str) || "!".equals(str) || "?".equals(str) || "？".equals(str) || "；".equals(str)|| ";".equals(str)|| " ".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * 监测网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns false when no ConnectivityManager is available, when there is no active network,
		// or when that network is not connected.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 当前网络是连接的
				return true;
			}
		}
		return false;
	}

	public static String getTypeName(int type) {
		String result = "";
		// Type 0 maps to the speech-synthesis label; every other type returns an empty string.
		switch (type) {
			case 0:
				result = "语音合成";
				break;

			default:
				break;
		}
		return result;
	}

}
