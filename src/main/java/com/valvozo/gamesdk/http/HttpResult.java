/*
 * Holds one decoded server reply: errno from the "error" field, its msg and the typed data. errno
 * defaults to 0, msg to an empty string and data to null until set.
 */
package com.valvozo.gamesdk.http;

public class HttpResult<T> {

	private int errno;
	private String msg = "";
	private T data;
	
	public void setErrno(int errno){
		this.errno = errno;
	}
	
	public int getErrno(){
		return errno;
	}
	
	public String getMsg(){
		return msg;
	}
	
	@Override
	public String toString() {
		return "HttpResult{" +
				"errno=" + errno +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}

	public void setMsg(String msg){
		this.msg = msg;
	}
	
	public T getData(){
		return data;
	}
	
	public void setData(T data){
		this.data = data;
	}
}
