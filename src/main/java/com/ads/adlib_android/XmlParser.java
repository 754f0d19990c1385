package com.ads.adlib_android;

import android.util.Xml;

import org.xml.sax.SAXException;

/**
 * Xml分析工具
 * 
 */
public final class XmlParser {
	/**
	 * TAG
	 */
	private static String logTag = "xparse";

	/**
	 * 分析新广告头信息
	 * 
	 * @param xmlDoc
	 *            XML文档
	 * @return
	 */
	public static AdData parseAdHead(String xmlDoc) {
		AdData localAdHead = null;
		
		AdUtils.logInfo(logTag, "ParserXmlAdHead(String xml) ");
		AdHeadHandler localAdHeadHandler = new AdHeadHandler();
		
		try {
			
			Xml.parse(xmlDoc, localAdHeadHandler);
			localAdHead = localAdHeadHandler.getAdHead();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return localAdHead;
	}
	
	/**
	 * 分析赠送信息
	 * 
	 * @param xml
	 *            XML文档
	 * @param nodeName
	 *            节点名
	 * @return
	 */
	public static PointsResult parsePoint(String xml, String nodeName) {
		PointsResult localPointsResult = null;
		
		AdUtils.logInfo(logTag, "ParserXmlPoint(String xml) ");
		PointXmlHandler localPointXmlHandler = new PointXmlHandler(nodeName);
		
		try {
			
			Xml.parse(xml, localPointXmlHandler);
			localPointsResult = localPointXmlHandler.getPoint();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return localPointsResult;
	}
}
