/*
 * Parses an XML string synchronously with android.util.Xml, using either AdHeadHandler or
 * PointXmlHandler, and returns that handler's result. Any exception, including a
 * NumberFormatException from AdHeadHandler, is printed and the method returns null.
 */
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
		AdData adHead = null;
		
		AdUtils.logInfo(logTag, "ParserXmlAdHead(String xml) ");
		AdHeadHandler handler = new AdHeadHandler();
		
		try {
			
			// The handler's result is read only after the whole document has been parsed.
			Xml.parse(xmlDoc, handler);
			adHead = handler.getAdHead();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return adHead;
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
		PointsResult pointsResult = null;
		
		AdUtils.logInfo(logTag, "ParserXmlPoint(String xml) ");
		PointXmlHandler handler = new PointXmlHandler(nodeName);
		
		try {
			
			// The node name picks the element whose text becomes the result. The method returns
			// null if that element never occurs.
			Xml.parse(xml, handler);
			pointsResult = handler.getPoint();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pointsResult;
	}
}
