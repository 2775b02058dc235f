/*
 * Lays out a flat list of parsed book tags into pages by walking the tags once with a pen position
 * (x, y) and the height of the current line, emitting positioned image, text and remark elements
 * into PageDetail objects. A new page starts whenever the next line or image would pass the page
 * height. Page width and height must be set before parse(). Remarks are laid out by a nested
 * parser sized with the remark width and height. Chapter tags become directory entries stamped
 * with a page index.
 */
package com.galvirio.tool;

import android.graphics.Paint;

import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.BrTag;
import com.galvirio.entity.ChapterTag;
import com.galvirio.entity.CharacterTag;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.ImageElement;
import com.galvirio.entity.ImageTag;
import com.galvirio.entity.LinkTextElement;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.ReMarkElement;
import com.galvirio.entity.RemarkTag;
import com.galvirio.entity.TextElement;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PageParser {

	private int pageWidth;

	private int pageHeight;

	private List<CommonTag> mTagList;

	private Paint mPaint;
	
	public static final int DEFAULT_FONT_SIZE = 18;

	/**
	 * Converted from 15dp to pixels once, when the class loads, so the application instance must
	 * already exist then.
	 */
	private static final int DEFAULT_IMAGE_MARGIN = ScreenUtil
			.dip2px(EPocketApplicationDelegate.getInstance(), 15);

	private int remarkWidth;

	private int remarkHeight;

	/**
	 * parse() appends to this list and nothing here clears it, so calling parse() twice on one
	 * parser adds every entry again.
	 */
	private List<BookDirEntity> bookDirEntityList = new ArrayList<BookDirEntity>();

	public PageParser(List<CommonTag> tagList) {
		this.mTagList = tagList;
		// Field initializers run before this body, so the measurements below always use the
		// default font size 18 and scale 1; changing normalFontSize later does not update them.
		mPaint = new Paint();
		// 获取到指定字体大小的文字的width与height
		singleTextWidth = EpubUtils.getTextWidth("啊", ScreenUtil.dip2px(
				EPocketApplicationDelegate.getInstance(), normalFontSize)
				* fontScale, mPaint);
		singleTextHeight = EpubUtils.getTextHeight(ScreenUtil.dip2px(
				EPocketApplicationDelegate.getInstance(), normalFontSize)
				* fontScale, mPaint);
	}

	private float fontScale = 1f;

	private float lineScale = 1f;

	private float singleTextWidth = 0;

	private float singleTextHeight = 0;

	public int normalFontSize = DEFAULT_FONT_SIZE;
	/**
	 * Always returns at least one page, even for an empty tag list. A break at tag i ends the old
	 * page and starts the new one at index i, but the last page never gets an end index here.
	 */
	public List<PageDetail> parse() {
		List<PageDetail> pageDetailList = new ArrayList<PageDetail>();

		PageDetail pageDetail = new PageDetail();
		pageDetailList.add(pageDetail);
		pageDetail.setRealStartIndex(0);
		float x = 0;
		float y = 0;
		// Tallest height on the line being filled; it is added to y on each wrap and reset
		// afterwards.
		int calculateLineHeight = 0;
		float textHeight = singleTextHeight;
		// Indent set by the last br tag; it is reused when text forces a new page and cleared
		// after every character tag.
		float indent = 0;
		BookDirEntity dirEntity = null;
		int currentPageIndex = 0;
		for (int i = 0; i < mTagList.size(); i++) {
			CommonTag tag = mTagList.get(i);
			if (tag instanceof ImageTag) {
				ImageTag imageTag = (ImageTag) tag;
				int[] size = EpubUtils.getImageDisplaySize(imageTag.getSrc(),
						pageWidth, pageHeight);
				int textSize = size[1];
				float imageWidth = size[0];
				ImageElement element = new ImageElement();
				element.setTagName(tag.getTagName());
				// Type 1 means an inline image scaled to 80% of the current text height with its
				// aspect ratio kept, e.g. 200x100 at textHeight 40 gives 64x32.
				if (imageTag.getType() == 1) {
					// 缩放图片
					textSize = (int) (textHeight * 0.8);
					float imagesize = textSize * imageWidth / size[1];
					size[0] = (int) imagesize;
					size[1] = textSize;
					imageWidth = imagesize;
					if (x + imageWidth >= getPageWidth()) {// 宽度超出,换行
						x = 0;
						y += calculateLineHeight;
						calculateLineHeight = 0;
						if (textSize + y > getPageHeight()) {// 高度超出,分页
							y = 0;
							x = 0;
							currentPageIndex++;
							pageDetail.setRealEndIndex(i);

							pageDetail = new PageDetail();
							pageDetail.setRealStartIndex(i);
							pageDetailList.add(pageDetail);
						}
					}
					if (textHeight > calculateLineHeight) {
						calculateLineHeight = (int) textHeight;
					}
					element.setCanPreview(false);
					element.setX(x);
					// Places the image so its bottom sits at the vertical middle of the current
					// line.
					element.setY(calculateLineHeight / 2 + y - textSize);
					x += imageWidth;
				} else {
					// 图片独占一行
					y += calculateLineHeight / 2;
					if (textSize + y + DEFAULT_IMAGE_MARGIN >= getPageHeight()) {
						// 高度超出,分页
						if (pageDetail.getContentList().size() > 0) {
							// 如果当前页面存在数据，就分页
							y = 0;
							currentPageIndex++;
							pageDetail.setRealEndIndex(i);
							pageDetail = new PageDetail();
							pageDetail.setRealStartIndex(i);
							pageDetailList.add(pageDetail);
						}
					}
					// 居中
					element.setX((getPageWidth() - imageWidth) / 2);
					element.setY(DEFAULT_IMAGE_MARGIN + y);
					y += textSize + DEFAULT_IMAGE_MARGIN;
					calculateLineHeight = 0;
					x = 0;
				}
				// This decides the preview flag for inline and block images alike, from
				// isSinglePage alone.
				if (!((ImageTag) tag).isSinglePage()) {
					element.setCanPreview(true);
				} else {
					element.setCanPreview(false);
				}
				element.setTagName(tag.getTagName());
				element.setWidth(size[0]);
				element.setHeight(size[1]);
				element.setSrc(imageTag.getSrc());
				pageDetail.addElement(element);
			} else {
				if (tag instanceof CharacterTag) {
					CharacterTag textTag = (CharacterTag) tag;
					float textSize = (float) (EpubUtils
							.getFontSize(textTag, normalFontSize) * fontScale);
					float lastTextHeight = textHeight;
					textHeight = EpubUtils.getTextHeight(textTag, fontScale,
							mPaint, normalFontSize);
					// The tag's line-height multiplier scales the measured text height.
					float lineHeight = textHeight * textTag.getLineHeight();
					if (y + lineHeight >= getPageHeight()) {
						// 高度超出,分页
						y = 0;
						x = indent;
						currentPageIndex++;
						pageDetail.setRealEndIndex(i);
						pageDetail = new PageDetail();
						pageDetail.setRealStartIndex(i);
						pageDetailList.add(pageDetail);
					}
					int drawIndex = 0;
					// Each pass emits one fragment that fits on the current line, then either
					// wraps or moves x past the fragment.
					while (drawIndex < textTag.getContent().length()) {
						if (calculateLineHeight < lineHeight) {
							calculateLineHeight = (int) lineHeight;
						}

						float[] measuredWidth = new float[1];
						// Counts how many characters from drawIndex fit in the width left after x.
						int widths = mPaint
								.breakText(textTag.getContent(), drawIndex,
										textTag.getContent().length(), true,
										getPageWidth() - x,
										measuredWidth);
						int index;
						// Never lets the slice run past the end of the content.
						if (widths <= textTag.getContent().length() - drawIndex) {
							index = widths;
						} else {
							index = textTag.getContent().length() - drawIndex;
						}
						TextElement element;
						if (textTag.getTagName().equals("a")) {
							LinkTextElement linkTextElement = new LinkTextElement();
							// The link holds the whole tag content, not just this fragment, so
							// every fragment of a wrapped link opens the same target.
							linkTextElement.setLink(textTag.getContent());
							element = linkTextElement;
						} else {
							element = new TextElement();
						}
						element.setFontSize(textSize);
						try {
							element.setContent(textTag.getContent().substring(
									drawIndex, drawIndex + index));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 上标
						if ((textTag.getFontStyle() & 0x1000) > 0) {
							// Lifts the fragment above the midline by using the previous tag's
							// text height. A larger gap between the line and that height pulls it
							// lower.
							float superScriptY = (float) (calculateLineHeight
									/ 2 - (calculateLineHeight - lastTextHeight) / 2f - textHeight);
							element.setY(y + superScriptY);
						} else {
							element.setY(calculateLineHeight / 2 + y);
						}
						element.setTagName(tag.getTagName());
						element.setFontStyle(textTag.getFontStyle());
						element.setX(x);
						pageDetail.addElement(element);
						drawIndex += index;
						// Characters left over mean the line filled up, so wrap to a fresh line
						// and possibly a fresh page.
						if (drawIndex < textTag.getContent().length()) {
							// 换行
							x = 0;
							y += calculateLineHeight;
							if (y + lineHeight > getPageHeight()) {
								// 高度超出,分页
								y = 0;
								currentPageIndex++;
								pageDetail.setRealEndIndex(i);
								pageDetail = new PageDetail();
								pageDetail.setRealStartIndex(i);
								pageDetailList.add(pageDetail);
							}
							calculateLineHeight = 0;
						} else {
							// The tag ended mid-line, so the next tag continues right after it.
							x += measuredWidth[0];
						}
					}
					indent = 0;
				} else if (tag instanceof BrTag) {
					BrTag brTag = (BrTag) tag;
					brTag.setTagName(tag.getTagName());
					// Indent is counted in widths of one reference glyph, and extra spacing in
					// single-glyph heights. The continue skips the chapter stamp, so a pending
					// chapter waits for real content.
					x = brTag.getIndent() * singleTextWidth;
					indent = x;
					y += calculateLineHeight;
					y += brTag.getLineHeight() * singleTextHeight;
					calculateLineHeight = 0;
					continue;
				} else if (tag instanceof RemarkTag) {
					RemarkTag remarkTag = (RemarkTag) tag;
					remarkTag.setTagName("remark");
					ReMarkElement element = new ReMarkElement();
					// The remark marker takes a square slot textHeight wide; it wraps if the slot
					// does not fit.
					if (x + textHeight > getPageWidth()) {
						x = 0;
						y += calculateLineHeight;
						if (y + textHeight > getPageHeight()) {
							y = 0;
							currentPageIndex++;
							pageDetail.setRealEndIndex(i);
							pageDetail = new PageDetail();
							pageDetail.setRealStartIndex(i);
							pageDetailList.add(pageDetail);
						}
					}
					// The marker's diameter is 80% of the text height, and the 10% x offset
					// centres it in its slot, e.g. textHeight 40 gives fontSize 32, radius 16 and
					// x+4.
					int fontSize = (int) (textHeight * 0.8);
					element.setX((float) (x + textHeight * 0.1));
					element.setY(calculateLineHeight / 2 + y - fontSize);
					element.setRadius(fontSize / 2);
					element.setFontSize(fontSize / 2);
					x += textHeight;
					// The nested parser uses the remark size as both its page and remark size. Its
					// chapter entries stay in it and are not merged here.
					PageParser pageParser = new PageParser(
							remarkTag.getContentList());
					pageParser.setPageWidth(getRemarkWidth());
					pageParser.setRemarkWidth(getRemarkWidth());
					pageParser.setPageHeight(getRemarkHeight());
					pageParser.setRemarkHeight(getRemarkHeight());
					List<PageDetail> list = pageParser.parse();
					if(!ListUtils.isEmpty(list)){
						element.setContentList(list);
					}
					pageDetail.addElement(element);
				} else if (tag instanceof ChapterTag) {
					// Consecutive chapter tags reuse one entity, so the last title wins.
					if (dirEntity == null) {
						dirEntity = new BookDirEntity();
					}
					dirEntity.setTagName(tag.getTagName());
					dirEntity.setDirName(((ChapterTag) tag).getContent());
					continue;
				}
			}
			// Reached only after image, character or remark tags. The chapter gets the page index
			// where that tag's layout ended.
			if (dirEntity != null) {
				dirEntity.setPageIndex(currentPageIndex);
				bookDirEntityList.add(dirEntity);
				dirEntity = null;
			}
		}
		return pageDetailList;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	/**
	 * Filled only by parse(); empty before it runs.
	 */
	public List<BookDirEntity> getBookDirEntityList() {
		return bookDirEntityList;
	}

	public int getRemarkWidth() {
		return remarkWidth;
	}

	public void setRemarkWidth(int remarkWidth) {
		this.remarkWidth = remarkWidth;
	}

	public int getRemarkHeight() {
		return remarkHeight;
	}

	public void setRemarkHeight(int remarkHeight) {
		this.remarkHeight = remarkHeight;
	}
}
