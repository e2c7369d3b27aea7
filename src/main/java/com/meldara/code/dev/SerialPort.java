/*
 * Opens a serial device through the native open, which returns a file descriptor, and wraps it in
 * one input stream and one output stream. If the device file is not readable and writable, the
 * constructor first tries su with chmod 666. Reads and writes do nothing while isConnected is
 * false, and reads then return 0 or null. Char reads share one lazily created BufferedReader.
 */
package com.meldara.code.dev;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 *串口通讯类
 */
public class SerialPort {
	
	static {
		ZHDCodeBase.initLibrary();
	}

	/**
	 * Both streams are built on this one descriptor.
	 */
	private FileDescriptor mFileDescripor = null;
	private FileInputStream mFileInputStream = null;
	private FileOutputStream mFileOutputStream = null;
	/**
	 * Set true only after open returns a non-null descriptor.
	 */
	private boolean isConnected = false;
	/**
	 * Kept across calls so that characters it has already buffered are not lost between reads.
	 */
	private BufferedReader mBufferedReader = null;

	public SerialPort(File device, int baudrate, int flags)
			throws SecurityException, IOException {
		if (device == null) {
			Log.e("SerialPort", "device not null");
			throw new IOException();
		}

		if (!device.canRead() || !device.canWrite()) {
			try {
				Process suProc = Runtime.getRuntime().exec("/system/bin/su");

				String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
						+ "exit\n";
				suProc.getOutputStream().write(cmd.getBytes());
				// A non-zero su exit, or permissions still missing after it, throws. The catch
				// below turns any exception, this one included, into a new SecurityException
				// without its cause.
				if ((suProc.waitFor() != 0) || !device.canRead()
						|| !device.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			}
		}

		mFileDescripor = open(device.getAbsolutePath(), baudrate, flags);

		if (mFileDescripor == null) {
			Log.e("SerialPort", "native open returns null");
			throw new IOException();
		}

		isConnected = true;
		mFileInputStream = new FileInputStream(mFileDescripor);
		mFileOutputStream = new FileOutputStream(mFileDescripor);
	}

	/*
	 * 打开串口
	 */
	public native FileDescriptor open(String path, int baudrate, int flags);

	/*
	 * 关闭串口
	 */
	public native void close();

	/*
	 * 向串口设备写数据（byte数组，偏移位置，长度）
	 */
	public void write(byte[] mBuffer, int index, int length) throws IOException {
		// Bytes are dropped silently when the port is not connected.
		if (isConnected && mFileOutputStream != null)
			mFileOutputStream.write(mBuffer, index, length);
	}

	/*
	 * 串口是否连接
	 */
	public boolean isConnected() {
		return this.isConnected;
	}

	/*
	 * 从串口设备读取数据（byte数组，偏移位置，长度）
	 */
	public int read(byte[] mBuffer, int index, int length) throws IOException {
		int bytes = 0;
		if (isConnected && mFileInputStream != null)
			bytes = mFileInputStream.read(mBuffer, index, length);
		return bytes;
	}

	/*
	 * 向串口发送一行字符串（自动加上“\r\n”）
	 */
	public void writeLine(String lineTxt) throws IOException,
			IllegalAccessException {
		// Appends CRLF; the text is encoded with the platform default charset by write(String).
		String data = lineTxt + "\r\n";
		this.write(data);
	}

	/*
	 * 向串口写数据（字符串）
	 */
	public void write(String data) throws IOException, IllegalAccessException {
		if (isConnected && mFileOutputStream != null)
			mFileOutputStream.write(data.getBytes());
	}

	/*
	 * 获取串口输入缓存中未读取的字节数
	 */
	public int getAvailableByte() throws IOException {
		int bytes = 0;
		if (isConnected && mFileInputStream != null)
			bytes = mFileInputStream.available();
		return bytes;
	}

	/*
	 * 串口读取全部串口数据（包含字符串、缓存数据等）
	 */
	public String readExisting() throws IOException, IllegalAccessException {
		String data = null;
		if (isConnected && mFileInputStream != null) {
			// The char buffer is sized by the available byte count, and the string spans the whole
			// buffer whatever read returned.
			int bytes = mFileInputStream.available();
			char[] buffer = new char[bytes];
			this.read(buffer, 0, bytes);
			data = new String(buffer, 0, bytes);
		}
		return data;
	}

	/*
	 * 从串口设备读取数据（char[]数组，偏移量，要读取的字符数），返回读取的字符数
	 */
	public int read(char[] cBuf, int start, int end) throws IOException,
			IllegalAccessException {
		int len = 0;
		if (isConnected && mFileInputStream != null) {
			// end is a character count, not an end index. start must not exceed the array length and
			// start+end must not exceed its length; with a length of 10 and start 4, up to 6
			// characters fit.
			if (start < 0 || end < 0 || start > cBuf.length
					|| (start + end) > cBuf.length)
				throw new IndexOutOfBoundsException();
			// Created on the first char read and reused by every later one.
			if (mBufferedReader == null)
				mBufferedReader = new BufferedReader(new InputStreamReader(
						mFileInputStream));
			BufferedReader mBuffer = mBufferedReader;
			len = mBuffer.read(cBuf, start, end);
		}
		return len;
	}
}
