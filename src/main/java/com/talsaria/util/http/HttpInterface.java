/*
 * Builds the absolute http URLs the client uses: each method joins the server, the CI project path
 * and a per-purpose suffix. The server is read from the ci.server system property on every call,
 * falling back to the built-in host and port, so it can be changed at run time.
 */
package com.talsaria.util.http;

/**
 * 接口
 * 
 */
public class HttpInterface{
	private static final String host = "203.0.113.10";
	private static final String port = "8080";
	private static final String projectName = "CI";
	private static final String directory = "access/doSubmit.do";
	//图片存放的文件夹
	private static final String img = "img/";
	/**
	 * 服务器地址: host:port from the system property ci.server, else the address above
	 */
	private static String server(){
		return System.getProperty("ci.server", host+":"+port);
	}
	/**
	 * 构建请求URL
	 * @return
	 */
	public static String initRequestUrl(String interfaceName){
		StringBuffer urlstr = new StringBuffer("");
		urlstr.append("http://");
		urlstr.append(server()+"/");
		urlstr.append(projectName+"/");
		urlstr.append(directory+interfaceName);
		return urlstr.toString();
	}
	
	/**
	 * 构建图片URL
	 * @return
	 */
	public static String initImageUrl(String fileName){
		StringBuffer urlstr = new StringBuffer("");
		urlstr.append("http://");
		urlstr.append(server()+"/");
		urlstr.append(projectName+"/");
		urlstr.append(img+fileName);
		// The suffix is always added, so "a" gives .../CI/img/a.jpg and a name already ending in
		// .jpg would get it twice.
		urlstr.append(".jpg");
		return urlstr.toString();
	}
	
	/**
	 * 构建图片上传URL
	 * @return
	 */
	public static String initUploadImageUrl(){
		StringBuffer urlstr = new StringBuffer("");
		urlstr.append("http://");
		urlstr.append(server()+"/");
		urlstr.append(projectName+"/");
		urlstr.append(img);
		return urlstr.toString();
	}
	
	/**
	 * 构建下载URL
	 * @return
	 */
	public static String initDownLoadUrl(String fileUrl){
		StringBuffer urlstr = new StringBuffer("");
		urlstr.append("http://");
		urlstr.append(server()+"/");
		urlstr.append(projectName+"/");
		urlstr.append(fileUrl);
		return urlstr.toString();
	}
}
