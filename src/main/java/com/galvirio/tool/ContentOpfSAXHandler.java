/*
 * SAX handler that reads an EPUB package document and works out where its NCX table of contents
 * lives. As elements stream in, startElement records each manifest item's id and href, the first
 * item with the NCX media type, and the spine's toc id. endDocument then picks one path and stores
 * it on the EpubBook created in startDocument. Read it through getOpfContent once parsing has
 * finished.
 */
package com.galvirio.tool;

import com.galvirio.entity.EpubBook;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析 content.opf，取得 toc.ncx 在 manifest 中的路径（相对 opf 所在目录）
 */
public class ContentOpfSAXHandler extends DefaultHandler {

    private static final String NCX_MEDIA_TYPE = "application/x-dtbncx+xml";

    private EpubBook opfContent;

    /** manifest 中 id 与 href 的对应 */
    private Map<String, String> manifestItems = new HashMap<String, String>();

    /** spine 的 toc 属性指向的 manifest id */
    private String spineTocId;

    /** media-type 为 ncx 的 manifest 项 */
    private String ncxHref;

    public EpubBook getOpfContent() {
        return opfContent;
    }

    /** 不读取外部 DTD（toc.ncx 常声明网络上的 DTD） */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // An empty source replaces every external entity, so no DTD is fetched and parsing goes on
        // without it.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        opfContent = new EpubBook();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = getTagName(localName, qName);
        if ("item".equals(tag)) {
            String id = attributes.getValue("id");
            String href = attributes.getValue("href");
            if (id != null && href != null) {
                manifestItems.put(id, href);
            }
            // Only the first NCX-typed item counts; later ones are ignored.
            if (ncxHref == null && NCX_MEDIA_TYPE.equals(attributes.getValue("media-type"))) {
                ncxHref = href;
            }
        } else if ("spine".equals(tag)) {
            spineTocId = attributes.getValue("toc");
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // spine 的 toc 属性优先，其次 media-type 为 ncx 的项，最后是约定的 toc.ncx
        String ncx = spineTocId == null ? null : manifestItems.get(spineTocId);
        // Example: with spine toc="nav1" and an item with id nav1 and href "Misc/toc.ncx", the
        // path is Misc/toc.ncx. If the spine id names no item, the NCX-typed item is used instead.
        if (ncx == null) {
            ncx = ncxHref;
        }
        if (ncx == null) {
            ncx = "toc.ncx";
        }
        opfContent.setNcxPath(ncx);
    }

    /** 去掉命名空间前缀，如 dc:title 取 title */
    static String getTagName(String localName, String qName) {
        // localName is empty when the parser is not namespace aware, so qName is used then. When
        // both are null the result is an empty string, which matches no tag; OpfSAXHandler shares
        // this helper.
        String name = (localName == null || localName.length() == 0) ? qName : localName;
        if (name == null) {
            return "";
        }
        int index = name.indexOf(':');
        return index >= 0 ? name.substring(index + 1) : name;
    }
}
