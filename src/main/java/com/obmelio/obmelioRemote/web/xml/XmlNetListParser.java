/*
 * Parses a network-list XML string with DOM through its base class into a NetListInfo. deserialize
 * reads the status of the first response element. For ok, getContent collects paging attributes
 * and one NetItemInfo per item element; for fail, it takes code and message from the first error
 * element. The result is kept in a one-element array that getContext reads.
 */
package com.obmelio.obmelioRemote.web.xml;

import com.obmelio.commonLib.xml.base.TextXmlDomParserBase;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XMLファイルをDOM解析しネットリスト情報を保持するクラス
 */
public final class XmlNetListParser extends TextXmlDomParserBase<NetListInfo>
{
	private static final String X_ELM_RESPONSE = "response";
	private static final String X_ELM_ITEMS    = "items";
	private static final String X_ELM_ITEM     = "item";
	private static final String X_ELM_ERROR    = "error";
	private static final String KEY_STATUS     = "status";
	private static final String KEY_OFFSET     = "offset";
	private static final String KEY_TOTAL      = "totalitems";
	private static final String KEY_ICON       = "icontype";
	private static final String KEY_TITLE      = "title";
	private static final String KEY_CODE       = "code";
	private static final String KEY_MESSAGE    = "message";

	/**
	 * Stays null until deserialize runs with a non-null root; its single slot stays null when the
	 * status is neither ok nor fail.
	 */
	private NetListInfo[] mResult = null;

	public final String STS_OK   = "ok";
	public final String STS_FAIL = "fail";

	/**
	 * コンストラクタ
	 *
	 * @param xml 解析対象のXML文字列
	 */
	public XmlNetListParser(String xml)
	{
		super(xml);
	}

	/**
	 * Must be called only after deserialize has run, since it indexes mResult directly.
	 */
	public final NetListInfo getContext() {
		return mResult[0];
	}


	/**
	 * The document must contain a response element, and for fail also an error element, because
	 * item(0) is cast and used without a null check. DOM getAttribute returns an empty string for
	 * an absent attribute, so code and message end up as empty strings rather than null.
	 */
	protected final NetListInfo[] deserialize(Element root) throws Exception
	{
		String code =null;
		String message=null;

		if (root != null)
		{
			Element xmlElement;
			Element xmlElementErr;

			NodeList xmlContents = root.getElementsByTagName( X_ELM_RESPONSE );
			mResult = new NetListInfo[1];
			// errorチェック
			xmlElement = (Element) xmlContents.item(0);
			if(xmlElement.getAttribute(KEY_STATUS).equals(STS_OK)){
				String status = xmlElement.getAttribute(KEY_STATUS);
				NetListInfo content = this.getContent( root, status );
				mResult[0] = content;
			} else if (xmlElement.getAttribute(KEY_STATUS).equals(STS_FAIL)){
				String status = xmlElement.getAttribute(KEY_STATUS);
				NodeList xmlContentsErr = root.getElementsByTagName( X_ELM_ERROR );
				xmlElementErr = (Element) xmlContentsErr.item(0);
				String name = xmlElementErr.getTagName();

				if (X_ELM_ERROR.equalsIgnoreCase( name )){
					if (xmlElementErr.getAttribute(KEY_CODE) != null){
						code = xmlElementErr.getAttribute(KEY_CODE);
					}
					if (xmlElementErr.getAttribute(KEY_MESSAGE) != null){
						message = xmlElementErr.getAttribute(KEY_MESSAGE);
					}

				}

				mResult[0] = new NetListInfo(status,code,message);
			}
		}
		return mResult;
	}

	/**
	 * Reads offset and totalitems from the first items element, which must exist. It then walks
	 * every item element in the document and passes their total count as the length.
	 */
	private final NetListInfo getContent(Element root , String status)
	{
		Element xmlChildElement;
		
		NodeList xmlContents = root.getElementsByTagName( X_ELM_ITEMS );

		String offset = null;
		String totalOffset = null;
		String Icon = "";
		String Title = "";
		ArrayList <NetItemInfo>  NetList = new ArrayList<NetItemInfo>();

		xmlChildElement = (Element) xmlContents.item( 0 );
		String name = xmlChildElement.getTagName();

		if (X_ELM_ITEMS.equalsIgnoreCase( name ))
		{
			if (xmlChildElement.getAttribute(KEY_OFFSET) != null){
				offset = xmlChildElement.getAttribute(KEY_OFFSET);
			}
			if (xmlChildElement.getAttribute(KEY_TOTAL) != null){
				totalOffset = xmlChildElement.getAttribute(KEY_TOTAL);
			}
		}

 		Element xmlChildListElement;
		NodeList xmlContentsList = root.getElementsByTagName(X_ELM_ITEM);
		final int length = xmlContentsList.getLength();
		// One MakeListItem is reused for every item; each extractListData call replaces the title,
		// artist and album read after it.
		MakeListItem listitem = new MakeListItem();
		
		for (int i = 0; i < length; i++)
		{
			xmlChildListElement = (Element) xmlContentsList.item( i );
			String ListName = xmlChildListElement.getTagName();
			if (X_ELM_ITEM.equalsIgnoreCase( ListName ))
			{
				if (xmlChildListElement.getAttribute(KEY_ICON) != null){
					Icon = xmlChildListElement.getAttribute(KEY_ICON);
				}
				if (xmlChildListElement.getAttribute(KEY_TITLE) != null){
					Title = xmlChildListElement.getAttribute(KEY_TITLE);
				}
			}

			if(Icon != null && Title != null){
				listitem.extractListData(Title);
				Title = listitem.getListTitle();
				String Artist = listitem.getListArtist();
				String Album = listitem.getListAlbum();
				// The icon always comes from icontype here, with no machine-type switch.
				int IconId = listitem.setIconList(Icon);
				NetList.add(new NetItemInfo(Icon,Title, IconId,Artist, Album));
			}
		}

		final NetListInfo result = new NetListInfo(status,offset,totalOffset,length,NetList);

		return result;
	}
	
}
