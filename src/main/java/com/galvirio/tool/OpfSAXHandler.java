/*
 * SAX handler that turns an NCX table of contents into chapter entries, appended to a list the
 * caller owns. startDocument appends a placeholder entry and leaves it at the bottom of a stack.
 * Each navPoint pushes a new entry, the first text element inside an entry sets its title, and its
 * content element decides whether the entry joins the list. The stack follows navPoint nesting, so
 * titles and paths land on the innermost open navPoint.
 */
package com.galvirio.tool;

import com.galvirio.entity.EpubBook;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 解析 toc.ncx，把章节加入传入的列表。
 * <p/>
 * 列表的第一项总是书名（docTitle），不对应文件，由调用者移除；之后每个 navPoint 指向的 html 文件为一个章节，
 * 多个 navPoint 指向同一文件（带 #锚点）时只保留第一个。
 */
public class OpfSAXHandler extends DefaultHandler {

    private List<EpubBook.ChapterEntity> chapterEntities;

    /** 正在解析的 docTitle / navPoint，嵌套的 navPoint 依次入栈 */
    private LinkedList<EpubBook.ChapterEntity> entityStack = new LinkedList<EpubBook.ChapterEntity>();

    /**
     * Decoded paths already claimed by an entry, compared after the anchor is cut off.
     */
    private Set<String> addedPaths = new HashSet<String>();

    private boolean inText;

    /**
     * Text can arrive over several characters calls, so the chunks are collected here between the
     * start and end of a text element.
     */
    private StringBuilder currentText = new StringBuilder();

    public OpfSAXHandler(List<EpubBook.ChapterEntity> chapterEntities) {
        this.chapterEntities = chapterEntities;
    }

    /** 不读取外部 DTD（toc.ncx 常声明网络上的 DTD） */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() throws SAXException {
        // 书名项
        EpubBook.ChapterEntity titleEntity = new EpubBook.ChapterEntity();
        chapterEntities.add(titleEntity);
        entityStack.clear();
        entityStack.push(titleEntity);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String tag = ContentOpfSAXHandler.getTagName(localName, qName);
        if ("navPoint".equals(tag)) {
            entityStack.push(new EpubBook.ChapterEntity());
        } else if ("text".equals(tag)) {
            inText = true;
            currentText.setLength(0);
        } else if ("content".equals(tag)) {
            EpubBook.ChapterEntity entity = entityStack.peek();
            String src = attributes.getValue("src");
            // An entry joins the list at its content element, not at its navPoint, so an entry
            // with no usable src is dropped. The placeholder at index 0 never gets a path.
            if (entity != null && src != null && entity.chapter_shortPath == null
                    && entity != chapterEntities.get(0)) {
                String path = getFilePath(src);
                if (path.length() > 0 && !addedPaths.contains(path)) {
                    addedPaths.add(path);
                    entity.chapter_shortPath = path;
                    chapterEntities.add(entity);
                }
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (inText) {
            currentText.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tag = ContentOpfSAXHandler.getTagName(localName, qName);
        if ("text".equals(tag)) {
            inText = false;
            EpubBook.ChapterEntity entity = entityStack.peek();
            // Only the first text is kept, so a later text element in the same entry does not
            // replace its title. An entry already in the list still receives its title here,
            // because the list holds the same object.
            if (entity != null && entity.chapter_Title == null) {
                entity.chapter_Title = currentText.toString().trim();
            }
        } else if ("navPoint".equals(tag)) {
            // The placeholder at the bottom is never popped, so text outside any navPoint still
            // has an entry to go to.
            if (entityStack.size() > 1) {
                entityStack.pop();
            }
        }
    }

    /** 去掉锚点并解码 url 编码 */
    private static String getFilePath(String src) {
        String path = src;
        int index = path.indexOf('#');
        if (index >= 0) {
            path = path.substring(0, index);
        }
        try {
            // Plus signs are escaped first because URLDecoder turns a bare plus into a space:
            // "Text/ch%201+2.html#s1" becomes "Text/ch 1+2.html". A malformed escape leaves the
            // path with only its anchor removed.
            path = URLDecoder.decode(path.replace("+", "%2B"), "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // 保留原路径
        }
        return path;
    }
}
