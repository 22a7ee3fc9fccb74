/*
 * Fetches an XML document by HTTP GET through its base class and turns every dict element in it
 * into a TechInfo. Within each dict, children are read in order as key/string pairs into a map.
 * The title, icon, wifi and 3g entries of that map then become the TechInfo fields.
 */
package com.obmelio.obmelioRemote.web.xml;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.xml.web.base.HttpXmlDomParserBase;
import com.obmelio.obmelioRemote.model.TechInfo;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * TechInfoを保持するためのXMLパーサ
 *
 */
public final class TechInfoXmlDomParser extends HttpXmlDomParserBase<TechInfo>
{
	// XML要素
	private static final String X_ELM_DICT     = "dict";
	private static final String X_ELM_KEY      = "key";
	private static final String X_ELM_STRING   = "string";
	
	private static final String KEY_TITLE      = "title";
	private static final String KEY_ICON       = "icon";
	private static final String KEY_WIFI       = "wifi";
	private static final String KEY_3G         = "3g";
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param requestUri リクエストURL
	 */
	public TechInfoXmlDomParser(String requestUri)
	{
		// The base class is given the request URI and the GET method.
		super(requestUri, "GET");
	}
	
	/**
	 * getElementsByTagName searches all descendants, so nested dict elements are included in
	 * document order; a null root gives a null array rather than an empty one.
	 */
	protected final TechInfo[] deserialize(Element root) throws Exception
	{
		TechInfo[] result = null;
		
		if (root != null)
		{
			NodeList xmlContents = root.getElementsByTagName(X_ELM_DICT);
			int length = xmlContents.getLength();
			result = new TechInfo[length];
			TechInfo content = null;
			Node xmlContent;
			for (int i = 0; i < length; i++)
			{
				xmlContent = xmlContents.item(i);
				content = this.getContent(xmlContent);
				result[i] = content;
			}
		}
		
		return result;
	}
	
	/**
	 * A key element sets the pending key, and the next string element with a non-blank pending key
	 * stores the pair. For example, key title, string News gives title=News. Children with a blank
	 * name or blank text are skipped. Keys missing from the map leave the matching TechInfo field
	 * null.
	 */
	private final TechInfo getContent(Node contentNode)
	{
		
		final HashMap<String, String> contentMap = new HashMap<String, String>();
		
		String key, name, value;
		
		NodeList children = contentNode.getChildNodes();
		
		final int length = children.getLength();
		
		Node child;
		
		key = null;
		
		for (int i = 0; i < length; i++)
		{
			child = children.item(i);
			
			name = child.getNodeName();
			
			if (StringUtility.isNullOrWhiteSpace(name))
			{
				continue;
			}
			
			value = this.getTextValue(child);
			
			if (StringUtility.isNullOrWhiteSpace(value))
			{
				continue;
			}
			
			if (X_ELM_KEY.equalsIgnoreCase(name))
			{
				key = value;
			}
			else if (X_ELM_STRING.equalsIgnoreCase(name)
			 && !StringUtility.isNullOrWhiteSpace(key))
			{
				contentMap.put(key, value);
				// Clearing the key means a second string in a row, with no key before it, is
				// ignored instead of overwriting the same entry.
				key = null;
			}
		}
		
		String title = contentMap.get(KEY_TITLE);
		String iconUrl = contentMap.get(KEY_ICON);
		String contentUrlWifi = contentMap.get(KEY_WIFI);
		String contentUrl3g = contentMap.get(KEY_3G);
		
		final TechInfo result = new TechInfo(title, iconUrl, contentUrlWifi, contentUrl3g);
		
		return result;
	}
	
}
