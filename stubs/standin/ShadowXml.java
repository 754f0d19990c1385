/*
 * Stand-in for the host's missing native XML parser: under Robolectric android.util.Xml.parse has
 * no native code behind it. This shadow, registered in robolectric.properties, hands the parse to
 * the JDK's SAX parser, namespace-aware so that the handlers get their localName.
 */
package standin;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(android.util.Xml.class)
public class ShadowXml {

	@Implementation
	public static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw e;
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
}
