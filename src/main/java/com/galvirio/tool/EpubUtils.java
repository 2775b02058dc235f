/*
 * Turns an encrypted EPUB chapter into a flat, ordered list of layout tags, and holds the reader's
 * text measuring and per-book storage helpers. parseHtmlFile decrypts the chapter into a side
 * file, parses it with Jsoup and hands the body to parseElement. parseElement walks the child
 * nodes recursively and emits BrTag spacing, ChapterTag headings, ImageTag pictures, RemarkTag
 * footnotes and CharacterTag text runs. Each text run is styled by climbing its ancestors up to
 * body and combining class-name and tag-name tables. Sizes are relative multipliers that
 * getFontSize later turns into pixels, and font size and reading position are saved per book
 * through EPocketUserStorage.
 */
package com.galvirio.tool;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.Drarorel.R;
import com.AlvaTor.BASE64.Md5Encrypt;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.netdata.AES_ForAndroid;
import com.galvirio.entity.BrTag;
import com.galvirio.entity.ChapterTag;
import com.galvirio.entity.CharacterTag;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.EPubLocalInfo;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.ImageTag;
import com.galvirio.entity.RemarkTag;
import com.obleren.base.utils.ScreenUtil;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.storage.EPocketUserStorage;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;

/**
 * ePUB 工具类
 */
public class EpubUtils {

	/**
	 * Relative size multiplier for small text. REMARK_FONT_SIZE reuses it, so footnote text and
	 * small styled text render at the same size.
	 */
	public static final float CHARACTER_TAG_FONT_SIZE = 0.8f;

	public static final float REMARK_FONT_SIZE = CHARACTER_TAG_FONT_SIZE;


	/**
	 * Heading multipliers are relative to the user's base font size. h4, h5 and body text all stay
	 * at 1.0.
	 */
	private static final float FONT_SIZE_H1 = 1.3f, FONT_SIZE_H2 = 1.2f, FONT_SIZE_H3 = 1.1f, FONT_SIZE_H4 = 1.0f,
            FONT_SIZE_H5 = 1.0f, FONT_SIZE_NORMAL = 1.0f;


	/** 设置字体风格 */
	public static void setFontStyle(Paint paint, int fontStyle) {
        if (paint == null) {
            paint = new Paint();
        }

		// fontStyle is the bit set built by getFontStyle: 0x10 bold, 0x1 italic and 0x10000
		// underline; the sub (0x100) and sup (0x1000) bits are not read here. Each flag is set
		// both ways, so a reused Paint drops styles left over from the previous run.
		if ((fontStyle & 0x10) > 0) {
			paint.setFakeBoldText(true);
		} else {
			paint.setFakeBoldText(false);
		}

		if ((fontStyle & 1) > 0) {
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
		} else {
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        }

		if ((fontStyle & 0x10000) > 0) {
			paint.setUnderlineText(true);
		} else {
			paint.setUnderlineText(false);
		}
	}

	/**
	 * Returns {width, height} in pixels to draw the image at, or {0, 0} when the path is missing
	 * or is a directory. With inJustDecodeBounds set, only the header is read and no bitmap pixels
	 * are loaded.
	 */
	public static int[] getImageDisplaySize(String path, float imageValiableWidth, float imageValiableHeight) {
		File file = new File(path);
        int[] data = new int[2];
        data[0] = 0;
        data[1] = 0;
		if (!file.exists()||file.isDirectory()){
			return data;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path,options);
		double outW = options.outWidth;
		double outH = options.outHeight;

		double factor;
		double scaleW = outW;
		double scaleH = outH;
		// Landscape images are fitted to the width first and then the height. Images narrower than
		// the available width / 1.8 are first enlarged by 1.2. Example: a 400x300 image in a
		// 1000x800 box: 400 < 555.6, so it grows to 480x360, which fits, giving {480, 360}.
		if (outW / outH > 1) {
			if (outW < imageValiableWidth / 1.8) {
				scaleW = 1.2 * outW;
				scaleH = 1.2 * outH;
			}
			if (scaleW > imageValiableWidth) {

				factor = imageValiableWidth / scaleW;

				scaleW *= factor;
				scaleH *= factor;

				// After fitting the width, the height can still overflow. Example: 2000x1900 into
				// 1000x500: a width factor of 0.5 gives 1000x950, then a height factor of 500/950
				// gives about 526x500.
				if (scaleH > imageValiableHeight) {

					factor = imageValiableHeight / scaleH;

					scaleW *= factor;
					scaleH *= factor;
				}
			}
		} else {
			if (outW < imageValiableWidth / 1.8) {
				scaleW = 1.2 * outW;
				scaleH = 1.2 * outH;
			}

			// Portrait or square images fit the height first. The else-if branch scales by width
			// only when the height already fits.
			if (scaleH > imageValiableHeight) {

				factor = imageValiableHeight / scaleH;

				scaleW *= factor;
				scaleH *= factor;

				if (scaleW > imageValiableWidth) {

					factor = imageValiableWidth / scaleW;

					scaleW *= factor;
					scaleH *= factor;
				}
			} else if (scaleW > imageValiableWidth) {

				factor = imageValiableWidth / scaleW;

				scaleW *= factor;
				scaleH *= factor;

			}
		}
        // The int cast truncates, so fractional sizes round down (526.3 becomes 526).
        data[0] = (int) scaleW;
        data[1] = (int) scaleH;
        return data;
	}

    /**
     * Decrypts the chapter into <path>_decode next to it, parses that file and flattens the body
     * into tags. Returns an empty list when decryption or parsing fails. Image paths resolve
     * against the chapter's own folder.
     */
    public static List<CommonTag> parseHtmlFile(EpubBook.ChapterEntity ct) {
        List<CommonTag> list;
        File file = null;
        Document doc = null;
        // The key material comes from a string resource. decodeContent hashes it before using it.
        String srcId = EPocketApplicationDelegate.getInstance().getResources()
                .getString(R.string.welveza_user_aeskey);
        try {
            file = decodeContent(ct.chapter_FullPath, ct.chapter_FullPath + "_decode", srcId);

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError it asks for a GC, waits one second and retries once. A second
            // OutOfMemoryError leaves file null, so an empty list is returned.
            System.gc();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                file = decodeContent(ct.chapter_FullPath, ct.chapter_FullPath + "_decode", srcId);

            } catch (OutOfMemoryError e2) {

            }

        }
        try {
            if (file != null && file.exists()) {
                doc = Jsoup.parse(file, "utf-8");

                Element body = doc.body();
                // The first ol with class xsl-footnote-link holds the footnote bodies. It is
                // passed down so getRemarkTag can look notes up by id. When it is null, footnote
                // links are read as plain text.
                Elements es = body.getElementsByTag("ol").select(".xsl-footnote-link");
                Element olElement = ListUtils.isEmpty(es) ? null : es.get(0);

                // isTopTree true means only the body's direct children emit break and margin tags.
                // The substring up to the last '/' gives the chapter folder, so the chapter path
                // must contain a '/'.
                list = parseElement(body, olElement, true,
                        ct.chapter_FullPath.substring(0, ct.chapter_FullPath.lastIndexOf("/")), false);
            } else {
                list = new ArrayList<>();
            }
        } catch (IOException e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

		return list;
	}

	/**
	 * 解密电子书的html文件
	 * 
	 * @param chapter_FullPath
	 * @param decodeFilePath
	 * @param srcId
	 * @return 解密后的文件
	 * @throws OutOfMemoryError
	 */
	public static File decodeContent(String chapter_FullPath, String decodeFilePath, String srcId)
			throws OutOfMemoryError {
		// Reads the whole file into memory and decrypts it with AES_ForAndroid.decrypt, using the
		// lowercase Md5Encrypt.md5 of srcId as the key. It then writes the plaintext to
		// decodeFilePath. Any Exception leaves file null, so callers get null rather than an
		// exception. OutOfMemoryError is an Error, so it propagates and parseHtmlFile can retry.
		File file = null;
		try {
			byte[] bs = FileHelper.getInstance().readTobyte(chapter_FullPath);

			bs = AES_ForAndroid.decrypt(bs, Md5Encrypt.md5(srcId).toLowerCase());
			IOUtils.write(bs, new FileOutputStream(new File(decodeFilePath)));
			file = new File(decodeFilePath);
		} catch (Exception e) {
			e.getStackTrace();
		}
		return file;
	}

	/**
	 * 
	 * @param body
	 * @param olElement
	 * @param isTopTree
	 * @param imageFolder
	 * @param isInSinglePage
	 * @return 添加标签列表
	 * 
	 */
    private static List<CommonTag> parseElement(Element body, Element olElement, boolean isTopTree, String imageFolder,
                                                boolean isInSinglePage) {

        // Walks the direct children in order. At the top level, each child first gets a BrTag
        // (with an indent for p and its top margin as line height). Next comes the previous
        // sibling's bottom-margin tag if it is positive, then a ChapterTag for h1 to h3. Recursive
        // calls pass isTopTree false, so nested elements add only content tags.
        List<Node> nodes = body.childNodes();

        List<CommonTag> listMark = new ArrayList<>();
        Node lastNode = null;
        for (Node node : nodes) {
            if (isTopTree) {
                // Every top-level node adds a BrTag, including whitespace-only text nodes.
                BrTag brTag = new BrTag();
                listMark.add(brTag);
                // For nodes without a class, attr returns an empty string, and splitting it yields
                // one empty token that matches no table entry.
                String[] classArray = getClassName(node);

                if (node.nodeName().equals("p")) {
                    float indent = getIndent(node.nodeName(), classArray);
                    brTag.setIndent(indent);
                }

                float[] margin = getMargin(node.nodeName(), classArray);
                if (margin != null) {
                    brTag.setLineHeight(margin[0]);
                }
                // The previous top-level node's bottom margin is emitted after the current node's
                // BrTag, so spacing sits between siblings. Example: after an h2 (bottom 0.2), a
                // BrTag of line height 0.2 follows.
                if (lastNode != null) {
                    String nodeName = lastNode.nodeName();
                    String[] lastClassArray = getClassName(lastNode);
                    BrTag bottomMarginTag = getBottomMarginTag(nodeName, lastClassArray);
                    if (bottomMarginTag != null && bottomMarginTag.getLineHeight() > 0) {
                        listMark.add(bottomMarginTag);
                    }
                }

                // h1 to h3 set isInSinglePage from their own class token singlepage, and every
                // other top-level node resets it to false. The heading's inner HTML goes into the
                // ChapterTag. Its text is also parsed below as CharacterTags, unless singlepage
                // suppresses it.
                if (isChapterTag(node.nodeName()) && node instanceof Element) {
                    isInSinglePage = isSinglePage(classArray);
                    Element element = (Element) node;
                    ChapterTag chapterTag = new ChapterTag(node.nodeName(), element.html());
                    listMark.add(chapterTag);
                } else {
                    isInSinglePage = false;
                }
                lastNode = node;
            }

            // Blank text nodes are dropped. All text under a singlepage heading is dropped too.
            if (node instanceof TextNode) {
                if (!isInSinglePage) {
                    TextNode textNode = (TextNode) node;
                    if (!textNode.isBlank()) {
                        // Text sitting directly inside a footnote link becomes a RemarkTag instead
                        // of a character run.
                        RemarkTag remarkTag = getRemarkTag(textNode.parentNode(), olElement, imageFolder);
                        if (remarkTag != null) {
                            listMark.add(remarkTag);
                            continue;
                        }
                        CharacterTag characterTag = getCharacterTagByNode(textNode);
                        listMark.add(characterTag);
                    }
                }
            } else if (node instanceof Element) {
                Element ele = (Element) node;

                // Every ol subtree is skipped, including the footnote list. Its items are reached
                // only through getRemarkTag.
                if (!ele.tagName().equals("ol")) {

                    if (ele.tagName().equalsIgnoreCase("img")) {
                        ImageTag imageTag = new ImageTag();

                        // Type 1 only when the whole class attribute equals in-line
                        // (case-insensitive); anything else is type 0.
                        if ("in-line".equalsIgnoreCase(ele.className())) {
                            imageTag.setType(1);

                        } else {
                            imageTag.setType(0);

                        }
                        // The single-page flag for an image comes from its parent's class, not
                        // from the flag carried down.
                        imageTag.setSinglePage(isSinglePage(getClassName(node.parentNode())));
                        imageTag.setTagName("img");
                        // src is appended to the chapter folder, so a relative src like
                        // images/a.png resolves inside it.
                        imageTag.setSrc(imageFolder + File.separator + ele.attr("src"));
                        listMark.add(imageTag);
                    } else {
                        List<CommonTag> markTag = parseElement(ele, olElement, false, imageFolder, isInSinglePage);
                        listMark.addAll(markTag);
                    }

                }
            }
        }

        return listMark;
    }


    /**
     * 是否单独一页（不包括字符
     *
     * @param classArray
     * @return
     */
    private static boolean isSinglePage(String[] classArray) {
        // Matches only the exact token singlepage. A null array counts as false.
        if (classArray != null) {
            for (String className : classArray) {
                if (className.equals("singlepage")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isChapterTag(String nodeName) {
        // Only h1 to h3 start a chapter; h4 and lower headings are treated as styled text.
        return nodeName.equals("h1") || nodeName.equals("h2") || nodeName.equals("h3");
    }


    private static String[] getClassName(Node node) {
        // Splits on runs of spaces. A leading space yields an empty first token, which matches
        // nothing.
        String spliter = " +";
        String att = node.attr("class");
        return att.split(spliter);
    }

    private static BrTag getBottomMarginTag(String nodeName, String[] classArray) {
        // Uses index 2 (bottom) of getMargin as the line height. Returns null when the node has no
        // margin entry. For h3 it returns a zero-height tag, which parseElement then discards.
        float[] margin = getMargin(nodeName, classArray);
        BrTag brTag = null;
        if (margin != null) {
            float marginVal = margin[2];
            brTag = new BrTag();
            brTag.setLineHeight(marginVal);
        }
        return brTag;
    }

    /**
     * 如果返回不为空则说明当前树为备注
     *
     * @param node
     * @param olElement
     * @return
     */
    private static RemarkTag getRemarkTag(Node node, Element olElement, String imageFolder) {
        // node is the text node's parent, so only text directly inside an a carrying the class
        // token xsl-footnote-link qualifies.
        RemarkTag remarkTag = null;
        if (node.nodeName().equals("a") && olElement != null) {
            String att = node.attr("class");
            String[] classname = att.split(" +");

            boolean isRemark = false;
            for (String className : classname) {
                if (className.equals("xsl-footnote-link")) {
                    isRemark = true;
                    break;
                }

            }
            if (isRemark) {
                String id = node.attr("href");
                // href #n1 becomes n1, which is looked up inside the footnote ol. An unknown id
                // returns null, and the text is then kept as plain characters.
                id = id.replace("#", "");
                if (!TextUtils.isEmpty(id)) {
                    Element element = olElement.getElementById(id);
                    if (element != null) {
                        // The note body is parsed without a footnote list, so links inside a note
                        // stay plain text. Every CharacterTag in it is shrunk to REMARK_FONT_SIZE;
                        // other tags are left as they are.
                        List<CommonTag> parseElement = parseElement(element, null, false, imageFolder, false);

                        remarkTag = new RemarkTag();

                        for (CommonTag commonTag : parseElement) {
                            if (commonTag instanceof CharacterTag) {
                                CharacterTag characterTag = (CharacterTag) commonTag;
                                characterTag.setFontSize(REMARK_FONT_SIZE);
                            }
                        }

                        remarkTag.setContentList(parseElement);
                    }
                }
            }
        }
        return remarkTag;

    }

    /**
     * 根据css样式文件名取的该标签开头的缩进<br>
     *
     * @param tag
     * @param css
     * @return
     */
    private static final float getIndent(String tag, String[] css) {

        // Class tokens take priority over the tag, and the last matching token decides. Example:
        // class "indent center" gives 0, because center comes after indent.
        Float indent = null;

        for (String className : css) {

            if (className.equals("center") || className.equals("para-center") || className.equals("noindent") || className.equals("copyright")) {
                indent = 0.f;

            } else if (className.equals("h4") || className.equals("qt") || className.equals("rt") || className.equals("fnote") || className.equals("indent")
                    || className.equals("reference")) {
                indent = 2.f;

            } else if (className.equals("fnote-bt")) {
                indent = 1.5f;
            }

        }

        if (indent != null) {
            return indent.floatValue();
        }

        // With no class match, p and h4 get 2.0 and unmatched tags get 0.
        switch (tag) {
            case "5":
            case "p":
            case "h4":
                indent = 2.0f;
                break;

            default:
                indent = 0.f;
                break;
        }
        return indent.floatValue();
    }


    public static CharacterTag getCharacterTagByNode(TextNode textNode) {

        // Climbs from the text's parent up to body, so a body ancestor is required. Font-style
        // bits are OR-ed across all ancestors. Size, line height and margin keep the first nonzero
        // or non-null value found, so the nearest ancestor wins. Example: text in a b inside a p
        // with class qt is bold, gets size 0.8 and line height 1.5 from qt.
        Node node = textNode.parent();

        int fontStyle = 0;
        float fontSize = 0;
        String color = null;
        float lineHeight = 0;
        float marginVal[] = null;

        if (textNode.text().equals("重聚脉冲，从而检测信号的脉冲序列。")) {
            System.out.println("ddddd");
        }

        boolean hasTpStyle = false;
        while (!node.nodeName().equals("body")) {
            String att = node.attr("class");
            String[] classname = att.split(" +");
            String nodename = node.nodeName();

            fontStyle |= getFontStyle(nodename, classname);

            if (fontSize == 0) {
                fontSize = getFontSizeByClass(classname);
            }

            if (fontSize == 0) {
                fontSize = getFontSizeByTag(nodename);
            }

            if (lineHeight == 0) {
                lineHeight = getLineHeight(nodename, classname);
            }

            if (marginVal == null) {
                marginVal = getMargin(nodename, classname);
            }

            if (color != null) {
                color = getTextColor(nodename, classname);
            }

            // 如果是tp class则为标注
            for (String className : classname) {
                if (className.equals("tp")) {
                    hasTpStyle = true;
                }
            }
            node = node.parent();

        }

        // Size and line height default to 1.0 when no ancestor sets them. The margin may stay
        // null.
        if (fontSize == 0) {
            fontSize = FONT_SIZE_NORMAL;
        }
        if (lineHeight == 0) {
            lineHeight = 1.f;
        }
        CharacterTag ct = new CharacterTag();

        ct.setFontSize(fontSize);
        ct.setFontStyle(fontStyle);
        ct.setContent(textNode.text());
        ct.setLineHeight(lineHeight);
        ct.setMargin(marginVal);

        // If any ancestor has class tp, the run is tagged tp; otherwise it takes the immediate
        // parent's tag name, such as b.
        if (hasTpStyle) {
            ct.setTagName("tp");
        } else {
            ct.setTagName(textNode.parent().nodeName());
        }
        return ct;
    }

    private static String getTextColor(String nodename, String[] classname) {

        return null;
    }

    private static float getLineHeight(String nodename, String[] classname) {
        // Any listed class token sets 1.5. Only when none matches does the tag decide: sub and sup
        // get 0.5, p gets 1.5, and any other tag returns 0, which callers treat as unset.
        float height = 0;

        for (String className : classname) {

            switch (className) {
                case "qt":
                case "copyright":
                case "qt-r":

                case "rt":
                case "reference":
                case "fnote-bt":
                case "fnote":
                    height = 1.5f;
                    break;

                default:
                    break;
            }
        }

        if (height == 0) {
            if (nodename.equals("sub") || nodename.equals("sup")) {
                height = 0.5f;

            } else if (nodename.equals("p")) {
                height = 1.5f;
            }
        }
        return height;
    }

    /**
     * 根据css文件名称取的该标签开头的空白
     *
     * @param nodeName
     * @param classname
     * @return lineSpaceTopRate, lineSpaceLeftRate, lineSpaceBottomRate,
     *         lineSpaceRightRate
     */
    private static float[] getMargin(String nodeName, String[] classname) {
        // Returns {top, left, bottom, right} rates. Class tokens take priority and the last
        // matching one wins; tag names are the fallback, and null means no margin. Example: a p
        // without a class gives {0.3, 0, 0.3, 0}. parseElement uses [0] before the node and [2]
        // after it.
        float[] margin = null;
        for (String className : classname) {

            switch (className) {
                case "h2":
                    margin = new float[]
                            {1.f, 0.f, 0.2f, 0.f};
                    break;
                case "qt":
                case "qt-r":
                case "fnote":
                    margin = new float[]
                            {0.f, 0.f, 0.f, 0.f};
                    break;
                case "h3":
                case "h4":
                    margin = new float[]
                            {1.f, 0.f, 0.f, 0.f};
                    break;

                case "rt":
                    margin = new float[]
                            {0.8f, 0.f, 0.3f, 0.f};
                    break;
                case "reference":
                    margin = new float[]
                            {0.f, 0.f, 0.5f, 0.f};
                    break;
                case "tp":
                    margin = new float[]
                            {0.5f, 0.f, 0.5f, 0.f};
                    break;

                default:
                    break;
            }
        }
        if (margin == null) {
            switch (nodeName) {
                case "h2":
                    margin = new float[]
                            {1.f, 0.f, 0.2f, 0.f};
                    break;
                case "h3":
                case "h4":
                    margin = new float[]
                            {1.f, 0.f, 0.f, 0.f};
                    break;
                case "p":
                    margin = new float[]
                            {0.3f, 0.f, 0.3f, 0.f};
                    break;
                case "h5":
                    margin = new float[]
                            {1.f, 0.f, 0.f, 0.f};
                    break;
                case "h1":
                    margin = new float[]
                            {0.8f, 0.f, 0.2f, 0.f};
                    break;
                default:
                    margin = null;
                    break;
            }
        }
        return margin;
    }

    private static float getFontSizeByClass(String[] classname) {
        // The last matching class token wins. A result of 0 means no class sets a size, so the
        // caller falls back to the tag.
        float fontSize = 0;
        for (String className : classname) {
            switch (className) {
                case "poem":
                case "fnote":
                case "fnote-bt":
                case "tp":
                case "qt":
                case "rt":
                case "reference":
                case "qt-r":
                    fontSize = 0.8f;
                    break;
                case "h3":
                    fontSize = FONT_SIZE_H3;
                    break;
                case "h2":
                    fontSize = FONT_SIZE_H2;
                    break;
                case "h4":
                    fontSize = FONT_SIZE_H4;
				break;

				case "font":
					fontSize = 0.9f;
					break;

				case "font3":
					fontSize = 1.1f;
				break;
			}

		}
		return fontSize;
	}

    private static float getFontSizeByTag(String nodeName) {
        // sup and sub get half size. Unlisted tags return 0, so the climb continues to the parent.
        float fontSize = 0;
        switch (nodeName) {
            case "h1":
                fontSize = FONT_SIZE_H1;
                break;
            case "h2":
                fontSize = FONT_SIZE_H2;
                break;
            case "h3":
                fontSize = FONT_SIZE_H3;
                break;
            case "h4":
                fontSize = FONT_SIZE_H4;
                break;
            case "h5":
                fontSize = FONT_SIZE_H5;
                break;
            case "p":
                fontSize = FONT_SIZE_NORMAL;
                break;

            case "sup":
            case "sub":
                fontSize = 0.5f;
                break;

            default:
                break;
        }
        return fontSize;
    }

	/**
	 * 根据css文件 和标签名取的字体样式<br>
	 * 
	 * @param nodename
	 * @param classname
	 * @return
	 */
	public static int getFontStyle(String nodename, String[] classname) {
		// Packs flags into distinct bits: italic 0x1, bold 0x10, sub 0x100, sup 0x1000 and
		// underline 0x10000. getCharacterTagByNode ORs these across ancestors, and setFontStyle
		// reads the bold, italic and underline bits back.
		int b = isBold(nodename, classname) ? 16 : 0;
		int i = isItalic(nodename) ? 1 : 0;
		int sub = nodename.equalsIgnoreCase("sub") ? 256 : 0;
		int sup = nodename.equalsIgnoreCase("sup") ? 4096 : 0;
		int u = nodename.equalsIgnoreCase("u") ? 65536 : 0;
		return b | i | sub | sup | u;
	}


    /**
     * 是否加粗
     *
     * @param nodename
     * @param classname
     * @return
     */
    private static boolean isBold(String nodename, String[] classname) {
        // Bold comes from h1 to h4 tags, b or bold tags, or any of the class tokens rt, fnote-bt
        // and bold.
        boolean isBold = nodename.equals("h1") || nodename.equals("h2") || nodename.equals("h3") || nodename.equals("h4");
        for (String className : classname) {
            isBold |= className.equals("rt");
            isBold |= className.equals("fnote-bt");
            isBold |= className.equals("bold");
        }
        isBold |= nodename.equals("b");
        isBold |= nodename.equals("bold");
        return isBold;

    }

    private static boolean isItalic(String nodename) {
        return nodename.equals("i");
    }


    /**
     * 字体大小变化
     *
     * @param ct
     * @return
     */
    public static float getFontSize(CharacterTag ct, int fontSize) {
        // ct.getFontSize() is a multiplier applied to the base size. Example: 0.8 with a base of
        // 18 gives 14.4, which ScreenUtil.dip2px then converts.
        return ScreenUtil.dip2px(EPocketApplicationDelegate.getInstance(), ct.getFontSize() * fontSize);

    }

    public static float getTextHeight(CharacterTag ct, float fontSize, Paint paint, int n) {
        // The pixel size from getFontSize is multiplied by fontSize again before measuring.
        return getTextHeight(getFontSize(ct, n) * fontSize, paint);
    }

    public static float getTextHeight(float fontSize, Paint paint) {
        // Changes the paint's text size as a side effect; callers reusing the paint see the new
        // size.
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans from the font's top to its descent, rounded up, plus 2. Example: top
        // -16.2 and descent 4.1 give ceil(20.3) + 2 = 23.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    public static float getTextWidth(String text, float fontSize, Paint paint) {
        paint.setTextSize(fontSize);
        return paint.measureText(text);
    }


	/** 缓存当前字体大小 */
	public static void cacheGlobalFontSize(int size) {
		// Stored under EPUB_FONT_SIZE. getGlobalFontSize returns 18 until a value is stored.
		EPocketUserStorage.getInstance().storeIntValue("EPUB_FONT_SIZE", size);
	}

        /** 读取完整字体大小 */
    public static int getGlobalFontSize() {
        return EPocketUserStorage.getInstance().getIntValue("EPUB_FONT_SIZE", 18);
    }

	/** 缓存当前的字体大小,按照书籍进行存储 */
	public static void cacheCurrentFontSize(String itemId, int fontSize) {
		// Read-modify-write of the record stored under itemId, so its other fields are kept. A new
		// record is made when none exists.
		EPubLocalInfo ePubInfo = EPocketUserStorage.getInstance().getObjectForKey(itemId, EPubLocalInfo.class);
		if (ePubInfo == null) {
			ePubInfo = new EPubLocalInfo();
		}
		ePubInfo.fontSize = fontSize;
		EPocketUserStorage.getInstance().setObjectForKey(itemId,ePubInfo);
	}

	/** 更新epub的本地信息 */
	public static void updateEpubLocalInfo(EPubLocalInfo localInfo) {
		EPocketUserStorage.getInstance().setObjectForKey(localInfo.itemId,localInfo);
	}


	/** 保存上次阅读的位置 */
	public static void cacheLastPosition(String bookPath, int lastReadIndex, int lastReadChapterIndex,
			int lastReadTagInChapter) {
		// Keyed by bookPath. The three position fields are overwritten while the other fields of
		// an existing record are kept.
		EPubLocalInfo ePubInfo = EPocketUserStorage.getInstance().getObjectForKey(bookPath,EPubLocalInfo.class);
		if (ePubInfo == null) {
			ePubInfo = new EPubLocalInfo();
		}
		ePubInfo.lastReadIndex = lastReadIndex;
		ePubInfo.lastReadChapterIndex = lastReadChapterIndex;
		ePubInfo.lastReadTagInChapter = lastReadTagInChapter;
		EPocketUserStorage.getInstance().setObjectForKey(bookPath,ePubInfo);
	}

	/**
	 * 获取本地epub书籍的信息
	 * 
	 * @return
	 */
	@Nullable
	public static EPubLocalInfo getEPubLocalInfo(String bookPath) {
		// Returns null when nothing is stored for bookPath.
		return EPocketUserStorage.getInstance().getObjectForKey(bookPath,EPubLocalInfo.class);
	}

	/**
	 * 清除本地信息
	 * 
	 * @param bookPath
	 */
	public static void clearLocalInfo(String bookPath) {
		// Removes the whole stored record, including the font size and reading position.
		EPocketUserStorage.getInstance().remove(bookPath);
	}


	/** 删除epub解析文件 */
	public static Observable<Boolean> deleteEpubCache(final String path) {
		// Deferred: nothing is deleted until subscription. It deletes the files in path whose
		// names start with KEY_BOOK_CHAPTER or equal KEY_QUICK_OPEN_CACHE, then emits true once
		// and completes. A missing directory still emits true, and the result of each delete is
		// ignored.
		return Observable.create(new Observable.OnSubscribe<Boolean>() {

			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				File dir = new File(path);
				if (dir.exists()) {
					File[] cacheFiles = dir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							boolean accepted = false;
							if (!TextUtils.isEmpty(filename)) {
								accepted = filename.startsWith("KEY_BOOK_CHAPTER")
										|| "KEY_QUICK_OPEN_CACHE".equals(filename);
							}
							return accepted;
						}
					});
					for (File file : cacheFiles) {
						file.delete();
					}
				}
				if (!subscriber.isUnsubscribed()) {
					subscriber.onNext(true);
					subscriber.onCompleted();
				}
			}
		});
	}

}
