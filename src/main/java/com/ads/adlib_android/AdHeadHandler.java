/*
 * Builds one AdData from an ad-head XML response by SAX parsing. startDocument and startElement
 * reset a shared text buffer, and characters appends element text to it. endElement matches the
 * closing element's name case-insensitively to an AdData setter, parsing the text as an integer
 * where the setter takes an int. An adContent start tag creates the AdData, so elements seen
 * before it are ignored, and a later adContent replaces the earlier instance. getAdHead is read
 * once parsing has finished.
 */
package com.ads.adlib_android;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 广告头信息SAX解析器
 *
 */
final class AdHeadHandler extends DefaultHandler {
	/**
	 * TAG
	 */
	private String logTag = "AdHeadHandler";

	/**
	 * AdHead实例
	 */
	private AdData adHead;

	/**
	 * 内容数据
	 */
	private StringBuilder text;

	/**
	 * 获得AdHead实例对象
	 * 
	 * @return
	 */
	public final AdData getAdHead() {
		return adHead;
	}

	/**
	 * 首次到达节点的文本
	 */
	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one element's text across several calls, so each chunk is appended rather
		// than assigned.
		text.append(ch, start, length);
	}

	/**
	 * XML节点尾触发器
	 */
	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		AdUtils.logInfo(logTag, "endElement() the localName is:" +
                        localName + " - values :  " + text.toString());
		// Until an adContent start tag has been seen there is no object to fill, so values are
		// dropped.
		if (adHead != null) {
			if (localName.equalsIgnoreCase("adid")) {
				// Integer.parseInt throws NumberFormatException on empty or non-numeric text. The
				// exception leaves the parse, and XmlParser.parseAdHead catches it and returns
				// null.
				adHead.setAdId(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("showtime")) {
				adHead.setShowTime(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("turns")) {
				adHead.setTurns(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("adtype")) {
				adHead.setAdType(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("uri")) {
				adHead.setPageUrl(text.toString());
			} else if (localName.equalsIgnoreCase("lastposition")) {
				adHead.setLastPosition(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("w")) {
				adHead.setWidth(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("h")) {
				adHead.setHeight(Integer.parseInt(text.toString()));
			} else if (localName.equalsIgnoreCase("feeuri")) {
				adHead.setFeeUri(text.toString());
			} else if (localName.equalsIgnoreCase("actdata")) {
				adHead.setUrl(text.toString());
			} else if (localName.equalsIgnoreCase("pkgname")) {
				adHead.setPackageName(text.toString());
			}
			// The buffer is cleared after a value is stored, so text that follows this end tag
			// starts from empty.
			text = new StringBuilder();
		}
	}

	/**
	 * 开始解析触发类
	 */
	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
	}

	/**
	 * XML节点首触发器
	 */
	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Every element starts with an empty buffer, so a stored value holds only the text after
		// the most recent start tag.
		text = new StringBuilder();
		if (localName.equalsIgnoreCase("adContent")) {
			adHead = new AdData();
		}
	}
}
