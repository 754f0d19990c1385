package com.ads.adlib_android;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户赠送点数XML解析器
 *
 */
final class PointXmlHandler extends DefaultHandler {
	/**
	 * PointsResult实例
	 */
	private PointsResult point = null;
	/**
	 * 节点值
	 */
	private StringBuilder text;
	/**
	 * Point节点名称
	 */
	private String pointTagName;

	public PointXmlHandler(String paramString) {
		pointTagName = paramString;
	}

	/**
	 * 获得Point
	 */
	public final PointsResult getPoint() {
		return point;
	}

	@Override
	public final void characters(char[] ac, int i, int j) throws SAXException {
		super.characters(ac, i, j);
		text.append(ac, i, j);
	}

	@Override
	public final void endElement(String s, String localName, String s2)
			throws SAXException {
		super.endElement(s, localName, s2);
		if (point != null && localName.equalsIgnoreCase(pointTagName)) {
			point.setValue(text.toString());
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		text = new StringBuilder();
		super.startDocument();
	}

	@Override
	public final void startElement(String s, String localName, String s2,
			Attributes attributes) throws SAXException {
		super.startElement(s, localName, s2, attributes);
		text = new StringBuilder();
		if (localName.equalsIgnoreCase(pointTagName)) {
			point = new PointsResult();
		}
	}
}
