/*
 * Serializable message record: a code, a data string, a reminder period, a show type and three
 * audio file fields, all held as strings with plain accessors.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class MsgInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String msg_code;
	private String msg_data;
	private String remindPeriod;//提醒时间 H前端展示用
	private String audio_file_path;//音频文件路径 
	/**
	 * The length is kept as a string, so callers must parse it before any arithmetic.
	 */
	private String audio_file_length;//音频文件时长
	private String audio_file_name;//音频文件名称
	/**
	 * Has no comment of its own and no rule on its values here.
	 */
	private String show_type;

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getMsg_code() {
		return msg_code;
	}
	public void setMsg_code(String msg_code) {
		this.msg_code = msg_code;
	}
	public String getMsg_data() {
		return msg_data;
	}
	public void setMsg_data(String msg_data) {
		this.msg_data = msg_data;
	}
	public String getRemindPeriod() {
		return remindPeriod;
	}
	public void setRemindPeriod(String remindPeriod) {
		this.remindPeriod = remindPeriod;
	}
	/**
	 * The audio accessors use camel-case names, while the fields they read and write keep their
	 * underscore names.
	 */
	public String getAudioFilePath() {
		return audio_file_path;
	}
	public void setAudioFilePath(String audio_file_path) {
		this.audio_file_path = audio_file_path;
	}
	public String getAudioFileLength() {
		return audio_file_length;
	}
	public void setAudioFileLength(String audio_file_length) {
		this.audio_file_length = audio_file_length;
	}
	public String getAudioFileName() {
		return audio_file_name;
	}
	public void setAudioFileName(String audio_file_name) {
		this.audio_file_name = audio_file_name;
	}
}
