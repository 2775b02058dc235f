/*
 * Loads an EPUB for reading: it unpacks the archive into a working folder, reads content.opf and
 * the toc file into an EpubBook, then splits each chapter into pages with PageParser at the
 * configured page and remark sizes, reusing serialized per-chapter caches kept in the same folder.
 * loadEpub drives the first load and reloadEpub repaginates after a font size change; both report
 * through callbacks on the Android main thread while the work runs on the io scheduler and on a
 * static executor shared by every loader. mEpubBook, chapterCounter and isEpubLoadFinished are
 * shared by these pipelines: the counter feeds getProgress and the flag gates saveReadProgress.
 * saveReadProgress records the reading position and writes a quick-open cache of nearby pages,
 * which the next loadEpub shows before chapter parsing ends. search walks the paginated text to
 * build highlighted results with book-wide page numbers, and destroy cancels the tracked work.
 */
package com.galvirio.tool;

import android.text.TextUtils;
import android.util.Log;

import com.AlvaTor.Util.ZipManager;
import com.Dordara.util.ExceptionUtil;
import com.galvirio.entity.BookDirEntity;
import com.galvirio.entity.CommonTag;
import com.galvirio.entity.EPubLocalInfo;
import com.galvirio.entity.EpubBook;
import com.galvirio.entity.PageDetail;
import com.galvirio.entity.PageElement;
import com.galvirio.entity.QuickOpenCache;
import com.galvirio.entity.SearchResult;
import com.galvirio.entity.SearchTextElement;
import com.galvirio.entity.TextElement;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obleren.base.utils.io.IOUtils;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.exception.FileCorruptedException;
import com.obleren.epocket.exception.NoFreeSpaceException;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;
import com.obleren.epocket.utils.ThreadPoolUtils;
import com.obleren.epocket.utils.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 加载Epub获取书籍、章节目录工具类
 *
 */
public class EpubLoader {

    private static final String TAG = "EpubLoader";

    /**
     * File name of the quick-open cache, stored directly inside the unzip folder by
     * saveCacheForQuickOpen and read back by readQuickOpenCache.
     */
    private static final String KEY_QUICK_OPEN_CACHE = "KEY_QUICK_OPEN_CACHE";

    /**
     * Prefix of each chapter cache file name; the chapter index is appended to it, so chapter 3 is
     * cached at "<unzip folder>/KEY_BOOK_CHAPTER3".
     */
    public static final String KEY_BOOK_CHAPTER = "KEY_BOOK_CHAPTER";

    /**
     * Static, so every loader instance in the process queues its chapter pagination on this one
     * executor.
     */
    private static final Scheduler EPUB_SCHEDULER;

    /**
     * Half-width of the page window saved for quick open: up to 20 pages before the current page
     * and up to 20 from it onward.
     */
    private static final int MAX_PAGE_FOR_QUICK_OPEN_CACHE = 20;

    /**
     * Number of characters of context shown on each side of a search hit; it is also the length at
     * which searchFromChapter trims or flushes its text buffer.
     */
    private static final int MAX_SEARCH_CONTENT_WORDS = 12;

    static {
        // Created once when the class loads; parseEpubPages, forceParseEpubPages and the
        // other-chapter reload pass all subscribe on it.
        EPUB_SCHEDULER = Schedulers.from(ThreadPoolUtils.createExecutor(5, 5, QueueProcessingType.FIFO, "-epub-loader-"));
    }

    /**
     * Set inside loadEpub's flatMap once the opf and toc are parsed; it stays null before that and
     * after destroy, and search, reloadEpub and getProgress read it.
     */
    private EpubBook mEpubBook;

    /**
     * Never null after construction; holds the last read page, chapter and in-chapter tag that
     * loadEpub uses to restore the position and that saveReadProgress overwrites.
     */
    private EPubLocalInfo ePubLocalInfo;

    /**
     * loadEpub的回调函数
     */
    private Callback callback;

    private String epubPath;

    /**
     * Working folder that holds the unpacked book plus every cache file; parseEpubChapter deletes
     * it when parsing fails so the next attempt unpacks again.
     */
    private String unZipFilePath;

    /**
     * Holds the loadEpub and reloadEpub pipelines so destroy can cancel them together; once
     * unsubscribed, a CompositeSubscription unsubscribes anything added later, so an instance
     * cannot load again after destroy.
     */
    private CompositeSubscription subscriptionList;

    /**
     * Kept apart from subscriptionList so that a new reloadEpub can cancel a still-running pass
     * over the other chapters without touching anything else.
     */
    private Subscription reloadTask;

    /**
     * False while chapters are still being paginated; saveReadProgress refuses to save until it is
     * true, and both completion paths and both reload error paths set it.
     */
    private boolean isEpubLoadFinished;

    /**
     * 当前Epub的章节是否加载完成
     *
     * @return
     */
    public boolean isEpubLoadFinished() {
        return isEpubLoadFinished;
    }

    /**
     * 做初始化等操作
     *
     * @param ePubLocalInfo
     * @param path
     */
    public EpubLoader(EPubLocalInfo ePubLocalInfo, String path, String unZipPath) {
        // A null info is replaced by a fresh object, so later reads of lastReadIndex and the other
        // position fields need no null check.
        this.ePubLocalInfo = ePubLocalInfo == null ? new EPubLocalInfo() : ePubLocalInfo;
        this.epubPath = path;
        this.unZipFilePath = unZipPath;
        this.subscriptionList = new CompositeSubscription();
    }

    /**
     * 读取章节的流程：
     *
     *
     * 1.检测有没有缓存、有--->读取缓存
     *
     *
     * 2.没有缓存--->生成缓存，
     *
     * 2.1.读pageDetailList、解析文件将单个文件解析成List&lt;PageDetail&gt;
     *
     * 2.1.1 把单个文件解析成 bookdir和PageDefail 通过Observable转换
     *
     * 2.1.2 要做的事情是解析epub文件 ZipManager unpack epub
     *
     *
     * 2.2 bookDirList--将绘制好的List&lt;PageDetail&gt;规整成bookDir就是目录文件
     *
     *
     * 2.3 将最终的解析的结果 存落到文件中 -- getChapterCachePath() - 把自己这个对象存入文件中
     *
     * 3.这里是核心代码。读取Epub文件解析Book信息，包括目录，章节信息以及章节的页数等。
     *
     * 其中页数使用PageParser进行根据宽高测量进行解析。
     *
     * @param callback
     */
    public void loadEpub(final Callback callback) {
        // Stored in the field as well because readQuickOpenCache reads the field, not this
        // parameter; destroy clears the field so a late quick-open result is dropped.
        this.callback = callback;
        //1 读取EpubPage的缓存
        readQuickOpenCache();

        //2
        subscriptionList.add(parseEpubChapter()
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook returnedEpubBook) {
                        // One pagination Observable is built per chapter, each subscribing on
                        // EPUB_SCHEDULER, so merge runs them concurrently and emits chapters in
                        // the order they finish rather than book order. mEpubBook is assigned
                        // here, before merge subscribes, so the subscriber's onNext and
                        // onCompleted can already read it; with no chapters the merge completes at
                        // once.
                        List<Observable<EpubBook.ChapterEntity>> observableList =
                                new ArrayList<Observable<EpubBook.ChapterEntity>>();
                        //2.1 为每个章节创建解析任务
                        for (EpubBook.ChapterEntity chapterEntity : returnedEpubBook.getChapterEntities()) {
                            Observable<EpubBook.ChapterEntity> observable = parseEpubPages(chapterEntity);
                            observableList.add(observable);
                        }

                        //2.2 返回的EpubBook
                        mEpubBook = returnedEpubBook;

                        // 2.3 合并所有章节的解析任务，逐个返回chapterEntity
                        return Observable.merge(observableList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<EpubBook.ChapterEntity>() {
            // Runs on the thread that calls loadEpub, before any parsing starts.
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStartParse();
                }
            }

            @Override
            public void onCompleted() {
                // Set before the completion callback so that a saveReadProgress triggered from
                // onLoadChapterFinished is no longer refused.
                isEpubLoadFinished = true;

                // PageParser numbers directory entries from 0 within each chapter; this loop
                // shifts them to book-wide page numbers only after every chapter is in, because
                // chapters finish out of order. With chapters of 10, 7 and 5 pages, entries in
                // chapter 0 gain 0, those in chapter 1 gain 10 and those in chapter 2 gain 17.
                int index = 0;
                List<EpubBook.ChapterEntity> chapterEntityList = mEpubBook.getChapterEntities();
                for (EpubBook.ChapterEntity entity : chapterEntityList) {
                    List<BookDirEntity> bookDirEntityList = entity.bookDirList;
                    for (BookDirEntity bookDirEntity : bookDirEntityList) {
                        bookDirEntity.setPageIndex(bookDirEntity.getPageIndex() + index);
                    }
                    index += entity.pageDetailList.size();
                }

                if (callback != null) {
                    // lastReadIndex is the book-wide page position that saveReadProgress stored.
                    callback.onLoadChapterFinished(mEpubBook, ePubLocalInfo.lastReadIndex);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error from any single chapter ends the merged stream, so no later chapter is
                // delivered and onLoadChapterFinished is not called.
                e.printStackTrace();
                ExceptionUtil.reportException(e);

                if (callback != null) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void onNext(EpubBook.ChapterEntity entity) {
                // Counted before the callback so that getProgress, if read inside it, already
                // includes this chapter.
                chapterCounter.addAndGet(1);
                if (callback != null) {
                    callback.onChapterLoadSuccess(mEpubBook, entity);
                    // The current-page lookup runs only for the chapter whose index equals the
                    // saved lastReadChapterIndex, and is skipped entirely when isOldVersion is
                    // true.
                    if (isOldVersion || entity.index != ePubLocalInfo.lastReadChapterIndex) {
                        return;
                    }
                    // The saved tag is a character offset within the chapter, so the page whose
                    // real start-to-end range contains it is the one to reopen; with pages
                    // covering 0..499 and 500..999 and a tag of 620 the result is page 1. When no
                    // range matches, page 0 is used.
                    int currentPage = 0;
                    for (int i = 0; i < entity.pageDetailList.size(); i++) {
                        PageDetail pageDetail = entity.pageDetailList.get(i);
                        if (pageDetail.getRealStartIndex() <= ePubLocalInfo.lastReadTagInChapter
                                && pageDetail.getRealEndIndex() >= ePubLocalInfo.lastReadTagInChapter) {
                            currentPage = i;
                            break;
                        }
                    }
                    callback.onCurrentChapterLoaderSuccess(mEpubBook, entity, currentPage);
                }
            }
        }));
    }

    /**
     * 重新解析EPUB，主要用于字体大小全部改变
     *
     * @param callback
     */
    public void reloadEpub(final ReloadCallback callback, final int currentChapterIndex, final int normalFontSize) {
        // Only one reload may run at a time; a still-running pass over the other chapters is
        // cancelled before starting again.
        if (reloadTask != null && !reloadTask.isUnsubscribed()) {
            reloadTask.unsubscribe();
        }

        if (callback != null) {
            callback.onStartParse();
        }

        // Clearing the flag blocks saveReadProgress while pages are recomputed, and resetting the
        // counter restarts getProgress from 0.
        isEpubLoadFinished = false;
        chapterCounter.getAndSet(0);

        // The Boolean from deleteEpubCache is ignored and only sequences the steps; the pipeline
        // then continues with the EpubBook already in memory, so mEpubBook must have been set by
        // an earlier loadEpub.
        subscriptionList.add(EpubUtils.deleteEpubCache(unZipFilePath)
                .flatMap(new Func1<Boolean, Observable<EpubBook>>() {
                    @Override
                    public Observable<EpubBook> call(Boolean aBoolean) {
                        return Observable.just(mEpubBook);
                    }
                })
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook returnedEpubBook) {
                        // Only the chapter at currentChapterIndex is repaginated first. If the
                        // index matches no chapter the stream is empty, onChapterLoadSuccess is
                        // never called and so the other chapters are not reparsed and no
                        // completion callback follows.
                        Observable<EpubBook.ChapterEntity> observable = null;
                        for (int i = 0;i < returnedEpubBook.getChapterEntities().size(); i++) {
                            if (currentChapterIndex == i) {
                                EpubBook.ChapterEntity chapterEntity = returnedEpubBook.getChapterEntities().get(i);
                                observable = forceParseEpubPages(chapterEntity, normalFontSize);
                                break;
                            }
                        }
                        if (observable == null) {
                            observable = Observable.empty();
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EpubBook.ChapterEntity>() {
                    @Override
                    public void call(EpubBook.ChapterEntity chapterEntity) {
                        // The new entity replaces the old one at its own index, and only after the
                        // open chapter has been delivered does the pass over every other chapter
                        // start.
                        chapterCounter.addAndGet(1);
                        mEpubBook.getChapterEntities().set(chapterEntity.index, chapterEntity);
                        if (callback != null) {
                            callback.onChapterLoadSuccess(chapterEntity);
                        }
                        //开始读取其他的未读取的文章
                        startLoadOtherCharacters(callback, currentChapterIndex, normalFontSize);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onLoadFailed(throwable);
                        }
                        // Set even on failure so that saveReadProgress is not blocked for good.
                        isEpubLoadFinished = true;
                    }
                }));
    }

    /**
     * Repaginates every chapter except currentChapterIndex at the new font size, storing each
     * result back into mEpubBook and reporting through the same callback. Because the list is
     * filled from the end and later chapters are inserted at its front, merge subscribes to the
     * following chapters in ascending order and then to the earlier chapters counting back from
     * the current one.
     */
    private void startLoadOtherCharacters(final ReloadCallback callback, final int currentChapterIndex, final int normalFontSize) {
        reloadTask = Observable.just(mEpubBook)
                .flatMap(new Func1<EpubBook, Observable<EpubBook.ChapterEntity>>() {
                    @Override
                    public Observable<EpubBook.ChapterEntity> call(EpubBook returnedEpubBook) {
                        List<Observable<EpubBook.ChapterEntity>> observableList =
                                new ArrayList<Observable<EpubBook.ChapterEntity>>();
                        // Traced for 5 chapters with current chapter 2: i=4 gives [4], i=3 gives
                        // [3,4], i=2 is skipped, i=1 gives [3,4,1] and i=0 gives [3,4,1,0].
                        for (int i = returnedEpubBook.getChapterEntities().size() - 1; i >= 0; i--) {
                            if (currentChapterIndex > i) {
                                EpubBook.ChapterEntity chapterEntity = returnedEpubBook.getChapterEntities().get(i);
                                Observable<EpubBook.ChapterEntity> observable =
                                        forceParseEpubPages(chapterEntity, normalFontSize);
                                observableList.add(observable);
                            } else if (currentChapterIndex < i) {
                                EpubBook.ChapterEntity chapterEntity = returnedEpubBook.getChapterEntities().get(i);
                                Observable<EpubBook.ChapterEntity> observable =
                                        forceParseEpubPages(chapterEntity, normalFontSize);
                                observableList.add(0, observable);
                            }
                        }
                        return Observable.merge(observableList);
                    }
                })
                .subscribeOn(EPUB_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EpubBook.ChapterEntity>() {
                    @Override
                    public void onCompleted() {
                        // Each chapter's directory list here comes fresh from PageParser, either
                        // in this pass or in reloadEpub's first step, so the same chapter-offset
                        // shift as in loadEpub is applied to chapter-local page numbers.
                        isEpubLoadFinished = true;

                        int index = 0;
                        List<EpubBook.ChapterEntity> chapterEntityList = mEpubBook.getChapterEntities();
                        for (EpubBook.ChapterEntity entity : chapterEntityList) {
                            List<BookDirEntity> bookDirEntityList = entity.bookDirList;
                            for (BookDirEntity bookDirEntity : bookDirEntityList) {
                                bookDirEntity.setPageIndex(bookDirEntity.getPageIndex() + index);
                            }
                            index += entity.pageDetailList.size();
                        }

                        if (callback != null) {
                            callback.onLoadChapterFinished(mEpubBook);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ExceptionUtil.reportException(e);

                        if (callback != null) {
                            callback.onLoadFailed(e);
                        }
                        // Set even on failure, as in reloadEpub, so saves are not blocked for
                        // good.
                        isEpubLoadFinished = true;
                    }

                    @Override
                    public void onNext(EpubBook.ChapterEntity entity) {
                        // Stored by index so that search and the offset loop see the repaginated
                        // chapter.
                        mEpubBook.getChapterEntities().set(entity.index, entity);
                        chapterCounter.addAndGet(1);
                        if (callback != null) {
                            callback.onChapterLoadSuccess(entity);
                        }
                    }
                });
    }

    /**
     * 从本地读取之前读取的EpubPage的缓存并设置进去
     */
    private void readQuickOpenCache() {
        // Reads the quick-open cache on the io scheduler and hands its pages and position to the
        // callback on the main thread. Nothing here orders it against the chapter callbacks from
        // loadEpub, which runs alongside it.
        rx.Observable.create(new rx.Observable.OnSubscribe<QuickOpenCache>() {
            @Override
            public void call(rx.Subscriber<? super QuickOpenCache> subscriber) {
                ObjectInputStream objectInputStream = null;
                try {
                    File file = new File(getQuickOpenCache());
                    if (file.exists()) {
                        objectInputStream = new CacheObjectInputStream(
                                new BufferedInputStream(new FileInputStream(file)));
                        // CacheObjectInputStream rejects any class outside the entity package and
                        // ArrayList, so a file holding anything else fails here and is only
                        // logged.
                        QuickOpenCache quickOpenCache = (QuickOpenCache) objectInputStream.readObject();

                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(quickOpenCache);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 不管成功还是失败都关闭流
                    IOUtils.closeQuietly(objectInputStream);
                }
                // Completes whether or not anything was emitted, so a missing or unreadable cache
                // file simply produces no callback.
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuickOpenCache>() {
                    @Override
                    public void call(QuickOpenCache quickOpenCache) {
                        // Reads the callback field, which destroy sets to null, so a result
                        // arriving after destroy is dropped.
                        if (callback != null && quickOpenCache != null) {
                            callback.onQuickOpenSuccess(quickOpenCache.pageDetailList,
                                    quickOpenCache.currentPosition);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 实现思路：
     * <p/>
     * 先获取所有章节的文字总集合（短句）；
     * 再找需要搜索的关键词在每个短句中的位置index，然后取index前后各 MAX_SEARCH_CONTENT_WORDS
     * 个字作为搜索结果的显示内容；
     * 搜索结果的PageNo采用计算的方式：搜索结果的章节内含有关键词的短句在该章节中的位置 +
     * (关键词所在章节开始页号 (如第一章0页开始，第二章17页开始))
     *
     * @param keyWords
     * @return
     */
    public List<SearchResult> search(String keyWords) {
        // Returns an empty list for an empty keyword; otherwise mEpubBook must already be set.
        List<SearchResult> searchResultList;

        if (TextUtils.isEmpty(keyWords)) {
            searchResultList = new ArrayList<SearchResult>();
        } else {
            searchResultList = new ArrayList<SearchResult>();
            // Running count of pages in the chapters searched so far, passed to each chapter as
            // its first page number. With chapters of 17 and 9 pages, the second starts at 17 and
            // a third at 26; chapters with no pages add nothing.
            int currentChapterStartPageIndex = 0;

            for (EpubBook.ChapterEntity chapterEntity : mEpubBook.getChapterEntities()) {
                if (!ListUtils.isEmpty(chapterEntity.pageDetailList)) {
                    List<SearchResult> list = searchFromChapter(keyWords, chapterEntity,
                            currentChapterStartPageIndex);

                    searchResultList.addAll(list);
                    currentChapterStartPageIndex += chapterEntity.pageDetailList.size();
                }
            }
        }
        return searchResultList;
    }

    /**
     * 在一个章节中搜索关键字
     */
    public List<SearchResult> searchFromChapter(String keyWords, EpubBook.ChapterEntity chapterEntity,
                                                int currentChapterStartPageIndex) {

        // Searches one chapter page by page, joining consecutive text elements into a buffer so a
        // keyword split across elements is still found. Each hit's page number is the chapter
        // start plus the count of earlier non-empty pages, and its display text is filled in later
        // by setSearchContent when the buffer is flushed.
        List<SearchResult> searchResultList = new ArrayList<SearchResult>();
        StringBuilder totalWords = new StringBuilder();
        List<SearchResult> segmentSearchResultList = new ArrayList<SearchResult>();
        // -1 means no hit has been found in the current buffer; StringBuilder.indexOf treats a
        // negative start as 0, so the first search scans the whole buffer.
        int fromIndex = -1;

        for (PageDetail pageDetail : chapterEntity.pageDetailList) {
            if (!ListUtils.isEmpty(pageDetail.getContentList())) {
                List<PageElement> pageElementList = new ArrayList<PageElement>();

                for (PageElement pageElement : pageDetail.getContentList()) {

                    // 遇到非文字元素时，先把当前累积的文字整理成搜索结果
                    if (!(pageElement instanceof TextElement)) {
                        // A non-text element ends the buffer: pending results get their display
                        // text and the buffer restarts, so a keyword is never matched across an
                        // image or other element.
                        pageElementList.add(pageElement);

                        setSearchContent(keyWords, totalWords, segmentSearchResultList);
                        searchResultList.addAll(segmentSearchResultList);

                        totalWords = new StringBuilder();
                        segmentSearchResultList = new ArrayList<SearchResult>();
                        fromIndex = -1;
                        continue;
                    }

                    TextElement textElement = (TextElement) pageElement;
                    totalWords.append(textElement.getContent());

                    // Searching from just past the previous hit finds each occurrence only once,
                    // including ones made by text appended in this step.
                    int index = totalWords.indexOf(keyWords, fromIndex);
                    while (index != -1) {
                        SearchResult searchResult = new SearchResult();
                        searchResult.setTitle(chapterEntity.chapter_Title);
                        // The running page counter here is already book-wide, because search
                        // passed in the chapter's starting page.
                        searchResult.setPageNo(currentChapterStartPageIndex);
                        searchResult.setPageDetail(getSearchPageDetail(totalWords, keyWords, index,
                                pageDetail, textElement));
                        fromIndex = index + keyWords.length();
                        segmentSearchResultList.add(searchResult);

                        index = totalWords.indexOf(keyWords, fromIndex);
                    }

                    // With no hit yet, only the last 12 characters are kept, which is enough to
                    // join a keyword of up to 13 characters with the next element while keeping
                    // the buffer short; a 20-character buffer keeps characters 8 to 19. With a hit
                    // and at least 12 characters after it, the pending results get their text and
                    // the buffer is cut back.
                    if (fromIndex < 0 && totalWords.length() > MAX_SEARCH_CONTENT_WORDS) {
                        // 如果没找到关键词出现过，超过12个字丢弃前面的字
                        totalWords = new StringBuilder(totalWords.substring(totalWords.length()
                                - MAX_SEARCH_CONTENT_WORDS));
                    } else if (fromIndex >= 0 &&
                            totalWords.length() - fromIndex >= MAX_SEARCH_CONTENT_WORDS) {
                        // 如果找到过关键词，超过一定字数就需要从totalWords中删除计算过result content的文字
                        setSearchContent(keyWords, totalWords, segmentSearchResultList);

                        searchResultList.addAll(segmentSearchResultList);
                        // Text from the end of the last hit onward is kept so the next hit can
                        // still show it as leading context, and fromIndex resets because the
                        // indexes of the new buffer start again at 0.
                        totalWords = new StringBuilder(totalWords.substring(fromIndex));
                        fromIndex = -1;
                        segmentSearchResultList = new ArrayList<SearchResult>();
                    }
                }
                // Pages whose content list is empty do not advance the page counter.
                currentChapterStartPageIndex++;
            }
        }

        // 为了计算出result的content，totalWords不能一次性删除当前章节的所有字
        setSearchContent(keyWords, totalWords, segmentSearchResultList);
        // Final flush: results still pending at the end of the chapter get their display text
        // here.
        searchResultList.addAll(segmentSearchResultList);

        return searchResultList;
    }

    /**
     * 生成当前这一页带有带搜索结果的内容
     *
     * @param totalWords
     * @param keyWords
     * @param searchIndex
     * @return
     */
    private PageDetail getSearchPageDetail(StringBuilder totalWords, String keyWords, int searchIndex,
                                           PageDetail pageDetail, TextElement targetTextElement) {
        // Builds a copy of the page in which the elements holding the hit are replaced by
        // SearchTextElement objects carrying highlight start and end offsets; the other elements
        // are the same objects as on the source page. Offsets are derived by assuming the buffer
        // ends exactly with the target element's text.
        PageDetail searchPageDetail = new PageDetail();
        // 搜索到文字所在页和原来页相同，因为只是部分带有色彩
        searchPageDetail.setRealStartIndex(pageDetail.getRealStartIndex());
        searchPageDetail.setRealEndIndex(pageDetail.getRealEndIndex());
        searchPageDetail.setTitle(pageDetail.getTitle());

        List<PageElement> pageElementList = new ArrayList<PageElement>();
        searchPageDetail.setContentList(pageElementList);

        String textContent = targetTextElement.getContent();

        // Characters from the hit to the end of the buffer are compared with the target element's
        // length; more means the hit starts in an earlier element. With elements "abcd" and "efgh"
        // and keyword "def", the buffer is "abcdefgh", the hit is at 3, and 8 - 3 = 5 exceeds 4.
        if (totalWords.length() - searchIndex > textContent.length()) {
            // 找到的关键词不在此次分割对象最后一个textElement中
            // 一般搜索内容不超过，关键词不会横跨三个textElement，所以起始的index除了最后一个可能会是0，
            // 截止的index只可能是末尾
            int startElementIndex = 0;
            int startSearchIndex = 0;

            // 找到开始标注的开始元素
            int targetIndex = pageDetail.getContentList().indexOf(targetTextElement);
            int endElementIndex = targetIndex;

            int currentIndex = endElementIndex;
            int totalWordsLength = 0;
            // Walks back over the page's consecutive text elements, adding up their lengths until
            // the hit start is covered; it stops at the first non-text element or at the start of
            // the page, leaving the start element at 0 if the hit is never covered.
            while (currentIndex >= 0 && (pageDetail.getContentList().get(currentIndex) instanceof TextElement)) {
                TextElement currentTextElement = (TextElement) pageDetail.getContentList().get(currentIndex);
                totalWordsLength += currentTextElement.getContent().length();

                if ((totalWords.length() - searchIndex)  <= totalWordsLength) {
                    startElementIndex = currentIndex;
                    // In the example above, "efgh" gives a total of 4, which is short of 5; adding
                    // "abcd" gives 8, so the start element is "abcd" and the offset is 3 - (8 - 8)
                    // = 3.
                    startSearchIndex = searchIndex - (totalWords.length() - totalWordsLength);
                    break;
                }
                currentIndex--;
            }

            // 找到结束标注的结束元素
            int endSearchIndex = targetTextElement.getContent().length()
                    - (totalWords.length() - searchIndex) + keyWords.length();

            // Elements from the start element up to, but not including, the target are highlighted
            // from the start offset to their end; the target is highlighted up to endSearchIndex,
            // which is 4 - 5 + 3 = 2 in the example, so "d" plus "ef" spell out the keyword.
            boolean setStartIndex = false;
            for (int index = 0; index < pageDetail.getContentList().size(); index++) {
                // 如果为textElement，需要对起始index和结束index进行判断
                if (index >= startElementIndex && index < endElementIndex) {
                    setStartIndex = true;

                    TextElement currentTextElement = (TextElement) pageDetail.getContentList().get(index);
                    SearchTextElement searchTextElement = new SearchTextElement(currentTextElement);

                    // Only the first highlighted element starts mid-text; every later one starts
                    // at 0.
                    searchTextElement.setStartSearchIndex(startSearchIndex);
                    searchTextElement.setEndSearchIndex(currentTextElement.getContent().length());
                    pageElementList.add(searchTextElement);
                    // 第一个元素生成完成后，需要将查询的开始位置设置为0
                    // 开始查询位置只能为开头或查询得到的位置
                    startSearchIndex = 0;
                } else if (index == endElementIndex) {
                    setStartIndex = false;

                    // The target element is highlighted from 0 to endSearchIndex, because the
                    // start offset was reset to 0 in the earlier elements.
                    SearchTextElement searchTextElement = new SearchTextElement(targetTextElement);
                    searchTextElement.setStartSearchIndex(startSearchIndex);
                    searchTextElement.setEndSearchIndex(endSearchIndex);
                    pageElementList.add(searchTextElement);
                } else if (setStartIndex) {
                    TextElement currentTextElement = (TextElement) pageDetail.getContentList().get(index);
                    SearchTextElement searchTextElement = new SearchTextElement(currentTextElement);

                    searchTextElement.setStartSearchIndex(startSearchIndex);
                    searchTextElement.setEndSearchIndex(currentTextElement.getContent().length());
                    pageElementList.add(searchTextElement);
                } else {
                    // Elements before the start element and after the target are copied over
                    // unchanged.
                    pageElementList.add(pageDetail.getContentList().get(index));
                }
            }
        } else {
            // The hit lies wholly inside the target element. With a target of "hello world", a
            // 20-character buffer, keyword "world" and the hit at 15, the start is 11 - (20 - 15)
            // = 6 and the end is 11.
            SearchTextElement searchTextElement = new SearchTextElement(targetTextElement);

            // 找到的关键词就在该分割对象最后一个textElement中
            int startSearchIndex = textContent.length() - (totalWords.length() - searchIndex);
            int endSearchIndex = startSearchIndex + keyWords.length();

            searchTextElement.setStartSearchIndex(startSearchIndex);
            searchTextElement.setEndSearchIndex(endSearchIndex);

            // Matched by identity, so only this element is swapped even if another element holds
            // equal text.
            for (PageElement pageElement : pageDetail.getContentList()) {
                if (targetTextElement == pageElement) {
                    pageElementList.add(searchTextElement);
                } else {
                    pageElementList.add(pageElement);
                }
            }

        }

        return searchPageDetail;
    }

    /**
     * 从总内容totalWords生成每个result的搜索内容content。
     * 为了计算出result的content，totalWords不能一次性删除当前章节的所有字
     * <p/>
     * 每个关键词向前后各取 MAX_SEARCH_CONTENT_WORDS 个字显示，并将关键词高亮
     *
     * @param keyWords
     * @param totalWords
     * @param segmentSearchResultList
     */
    private void setSearchContent(String keyWords, StringBuilder totalWords,
                                  List<SearchResult> segmentSearchResultList) {

        // A buffer with no pending results needs no display text, so nothing happens.
        if (totalWords.length() == 0
                || ListUtils.isEmpty(segmentSearchResultList)) {
            return;
        }

        String totalWordsString = totalWords.toString();
        // Occurrences are scanned again from the start of the buffer, so the nth occurrence fills
        // in the nth pending result; when the buffer holds more occurrences than results, the
        // extra ones are ignored.
        int searchStart = totalWordsString.indexOf(keyWords);

        int resultSize = 0;
        while (searchStart != -1) {
            int beginIndex, endIndex;
            beginIndex = 0;
            endIndex = totalWords.length();
            // The window is 12 characters before the hit and 12 after it, clipped to the buffer. A
            // hit at 30 with a 2-character keyword in a 60-character buffer spans 18 to 44; a hit
            // at 5 starts at 0; if fewer than 12 characters follow, it ends at the buffer end.
            if (searchStart > MAX_SEARCH_CONTENT_WORDS) {
                beginIndex = searchStart - MAX_SEARCH_CONTENT_WORDS;
            }
            if (searchStart + keyWords.length() < endIndex - MAX_SEARCH_CONTENT_WORDS) {
                endIndex = searchStart + keyWords.length() + MAX_SEARCH_CONTENT_WORDS;
            }

            // 这里计算出来的segmentSearchResultList和totalWords中出现关键词的顺序
            // 是一一对应的，不需要重新根据当前的Index计算。
            if (segmentSearchResultList.size() > resultSize) {
                SearchResult searchResult = segmentSearchResultList.get(resultSize);
                String beginSegment = totalWords.substring(beginIndex, searchStart);
                String endSegment = totalWords.substring(searchStart, endIndex);

                // Pattern.quote and Matcher.quoteReplacement make the keyword and the highlight
                // string literal, so regex characters or a "$" cannot change the match; only the
                // first match is wrapped, and since endSegment starts with the hit, that is the
                // hit itself.
                endSegment = endSegment.replaceFirst(
                        Pattern.quote(keyWords),
                        Matcher.quoteReplacement(EPocketApplicationDelegate.getInstance().getString(com.Drarorel.R.string.epub_search_highlight, keyWords)));
                searchResult.setContent("..." + beginSegment + endSegment + "...");
            }

            searchStart = totalWordsString.indexOf(keyWords, searchStart + keyWords.length());
            resultSize++;
        }
    }

    /**
     * 保存快速打开书籍所需的缓存文件
     * 定位点前后各20页内容页的生成存储
     *
     * @param pageDetails
     * @param currentPosition
     */
    private void saveCacheForQuickOpen(List<PageDetail> pageDetails, int currentPosition) {
        // Keeps up to 20 pages on each side of the position and records where the position falls
        // in the window. Position 5 of 100 pages saves 0..39 with current 5; position 50 of 60
        // saves 30..59 with current 20; position 5 of 30 pages saves all 30 pages.
        int startPageIndex, endPageIndex, quickOpenCurrentPageIndex;

        List<PageDetail> quickOpenCachePageDetailList = new ArrayList<PageDetail>();

        if (currentPosition - MAX_PAGE_FOR_QUICK_OPEN_CACHE < 0) {
            startPageIndex = 0;
            endPageIndex = pageDetails.size() <= (2 * MAX_PAGE_FOR_QUICK_OPEN_CACHE) ?
                    pageDetails.size() : 2 * MAX_PAGE_FOR_QUICK_OPEN_CACHE;
            quickOpenCurrentPageIndex = currentPosition;
        } else {
            startPageIndex = currentPosition - MAX_PAGE_FOR_QUICK_OPEN_CACHE;
            endPageIndex = pageDetails.size() > currentPosition + MAX_PAGE_FOR_QUICK_OPEN_CACHE ?
                    currentPosition + MAX_PAGE_FOR_QUICK_OPEN_CACHE : pageDetails.size();
            quickOpenCurrentPageIndex = MAX_PAGE_FOR_QUICK_OPEN_CACHE;
        }

        // The subList view is copied into a plain ArrayList, one of the classes
        // CacheObjectInputStream accepts when the file is read back.
        quickOpenCachePageDetailList.addAll(pageDetails.subList(startPageIndex, endPageIndex));

        final QuickOpenCache quickOpenCache = new QuickOpenCache();
        quickOpenCache.setCurrentPosition(quickOpenCurrentPageIndex);
        quickOpenCache.setPageDetailList(quickOpenCachePageDetailList);

        // No scheduler is given, so the file is written synchronously on the thread that called
        // saveReadProgress.
        rx.Observable.just(quickOpenCache)
                .subscribe(new Action1<QuickOpenCache>() {
                    @Override
                    public void call(QuickOpenCache quickOpenCache) {
                        ObjectOutputStream objectOutputStream = null;
                        try {
                            objectOutputStream = new ObjectOutputStream(
                                    new BufferedOutputStream(new FileOutputStream
                                        (new File(getQuickOpenCache()))));
                            // FileOutputStream truncates the file, so each save replaces the
                            // previous window.
                            objectOutputStream.writeObject(quickOpenCache);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(objectOutputStream);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Cancels the load and reload pipelines and drops the callback and book, so late results
     * cannot reach a closed reader; chapter cache writes and the quick-open read are not tracked
     * here and still run to the end.
     */
    public void destroy() {
        if (subscriptionList != null && !subscriptionList.isUnsubscribed()) {
            subscriptionList.unsubscribe();
        }
        if (reloadTask != null && !reloadTask.isUnsubscribed()) {
            reloadTask.unsubscribe();
        }
        callback = null;
        mEpubBook = null;
    }

    /**
     * Counts chapters delivered in the current load or reload; it is atomic, and reloadEpub resets
     * it to 0.
     */
    private AtomicInteger chapterCounter = new AtomicInteger(0);

    /**
     * 当前章节位置
     */
    public int getCurrentChapterIndex(EpubBook.ChapterEntity currentChapterEntity) {
        // Returns 0 for a null chapter, the same as the first chapter.
        return currentChapterEntity == null ? 0 : currentChapterEntity.index;
    }

    /**
     * 根据传入的当前页PageDetail，取起止位置的中间值作为章节内的标记位置
     *
     * @param currentPageDetail 当前页
     */
    public int getTagIndexInChapter(PageDetail currentPageDetail) {
        // Midpoint of the page's character range, the same value saveReadProgress stores: start
        // 100 and end 301 give 200.
        return currentPageDetail == null ? 0 :
                (currentPageDetail.getRealStartIndex() + currentPageDetail.getRealEndIndex()) / 2;
    }

    /**
     * 获取读取的进度
     *
     * @return
     */
    public int getProgress() {
        int progress = 0;
        if (mEpubBook != null && !ListUtils.isEmpty(mEpubBook.getChapterEntities())) {
            // Integer percentage of chapters delivered: 3 of 8 chapters gives 300 / 8 = 37.
            progress = chapterCounter.get() * 100 / mEpubBook.getChapterEntities().size();
        }

        return progress;
    }

    /**
     * 保存Epub的阅读进度
     *
     * @param allPageList
     * @param position
     */
    public void saveReadProgress(EpubBook.ChapterEntity currentChapterEntity,
                                 List<PageDetail> allPageList, int position) {
        try {
            // Saving stops while chapters are still loading, so a position computed from partial
            // pagination cannot overwrite the saved one.
            if (ListUtils.isEmpty(allPageList) || allPageList.size() < position || !isEpubLoadFinished) {//防止出现异常情况，并且在非最终确定情况下不能进行该操作，后执行的保存操作可能会覆盖用户的确定操作
                return;
            }
            int currentChapterIndex = 0;
            if (currentChapterEntity != null) {
                currentChapterIndex = currentChapterEntity.index;
            }

            PageDetail currentPage = allPageList.get(position);
            // The midpoint is kept rather than the page number, so after a font change loadEpub
            // can find whichever new page contains this character offset.
            int tagIndex = (currentPage.getRealEndIndex() + currentPage.getRealStartIndex()) / 2;
            ePubLocalInfo.lastReadIndex = position;
            ePubLocalInfo.lastReadChapterIndex = currentChapterIndex;
            ePubLocalInfo.lastReadTagInChapter = tagIndex;
            // The local info is persisted before the quick-open window is written; any exception
            // from either step is only logged.
            EpubUtils.updateEpubLocalInfo(ePubLocalInfo);
            saveCacheForQuickOpen(allPageList, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解压epub到文件目录，如果已经解压那就不需要解压了
     */
    private void unZipIfNeed() {
        // Only the folder's existence is checked, so a partly unpacked folder is reused;
        // parseEpubChapter deletes it when parsing fails so the retry unpacks again.
        File unZipFile = new File(unZipFilePath);
        if (!unZipFile.exists()) {
            ZipManager.unpack(epubPath, unZipFilePath);
            Log.d(TAG, "file exist or file size error need unZip");
        } else {
            Log.d(TAG, "file exist and skip unzip step");
        }
    }


    /**
     * 内容解析
     */
    private Observable<EpubBook> parseEpubChapter() {
        // Unpacks if needed, reads OPS/content.opf into an EpubBook, fills its chapter list from
        // the toc file, then numbers the chapters and resolves their file paths. Any failure
        // triggers one cleanup-and-retry, and the final error reaches the subscriber through
        // onError.
        return Observable.create(new rx.Observable.OnSubscribe<EpubBook>() {
            /**
             * 读取该文件，解析该文件的EpubBook对象
             * @param subscriber
             */
            @Override
            public void call(rx.Subscriber<? super EpubBook> subscriber) {
                EpubBook epubBook = null;
                int retryCounter = 0;
                // Two attempts in total: the first failure deletes the unzip folder and tries once
                // more, and the second raises FileCorruptedException.
                int maxRetryCount = 2;
                try {
                    while (retryCounter < maxRetryCount) {
                        try {
                            //1.解压文件
                            unZipIfNeed();
                            // 1.1 解析文件中配置xml
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser saxParser = factory.newSAXParser();

                            //2 解析 content.opf，拿到Epub的main config file
                            String rootPath = unZipFilePath + File.separator +
                                    "OPS" + File.separator + "content.opf";
                            // The opf is looked for only at OPS/content.opf; a book laid out
                            // differently fails both attempts.
                            File postfile = new File(rootPath);
                            // 2.1 加载content.opf
                            ContentOpfSAXHandler contentOpfSAXHandler = new ContentOpfSAXHandler();

                            if (postfile.exists()) {
                                //2.2解析文件,解析opf Config文件
                                saxParser.parse(postfile, contentOpfSAXHandler);
                                //2.2.1 获得epubBook
                                epubBook = contentOpfSAXHandler.getOpfContent();
                            } else {
                                throw new RuntimeException("opf not found " + rootPath);
                            }

                            //3.解析 toc.ncx-获取章节目录及URL-书籍目录标识，拿到book的目录结构
                            //3.1 获取目录ParentPath
                            File tempFile = new File(rootPath);
                            // The toc and chapter paths in the opf are relative to the opf's
                            // folder, so they are joined to it and must resolve inside the unzip
                            // folder, or an IOException starts the retry.
                            String ncxPath = tempFile.getParent() + File.separator;
                            // 3.2 ncxPath 存在 toc.ncx的地址
                            epubBook.setNcxPath(requireInsideUnZipPath(ncxPath + epubBook.getNcxPath()));

                            Log.d(TAG, "opfContent.getNcxPath():" + epubBook.getNcxPath());
                            // The handler fills the chapter list held by epubBook directly.
                            OpfSAXHandler opfSAXHandler = new OpfSAXHandler(epubBook.getChapterEntities());
                            saxParser.parse(new File(epubBook.getNcxPath()), opfSAXHandler);
                            // Index 0 is removed before indices are assigned, so the remaining
                            // chapters are numbered from 0 and their cache files follow that
                            // numbering.
                            epubBook.getChapterEntities().remove(0);

                            //4.获取Book的所有的页面，就是所有的ChapterEntity
                            // 4.1 给所有的章节添加索引值
                            for (int i = 0; i < epubBook.getChapterEntities().size(); i++) {
                                EpubBook.ChapterEntity chapterEntity = epubBook.getChapterEntities().get(i);
                                chapterEntity.index = i;
                                chapterEntity.chapter_FullPath = requireInsideUnZipPath(ncxPath + chapterEntity.chapter_shortPath);
                            }

                            break;
                        } catch (Exception e) {
                            File file = new File(epubPath);
                            // A failure with less than four times the archive size free becomes
                            // NoFreeSpaceException at once, without a retry; a 50 MB book needs
                            // 200 MB of free external space.
                            if (AppUtils.getAvailableExternalSize() < file.length() * 4) {
                                throw new NoFreeSpaceException(AppUtils.getAvailableExternalSize(),
                                        file.length() * 4, 0);
                            }
                            // Deleting the folder makes unZipIfNeed unpack from scratch on the
                            // next attempt.
                            FileUtils.deleteFile(unZipFilePath);
                            retryCounter++;
                            if (retryCounter == maxRetryCount) {
                                throw new FileCorruptedException(epubPath + "====" + file.length(), e);
                            }
                        }
                    }
                    // Reached only after a successful break, because the second failure throws out
                    // of the loop.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(epubBook);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 解析每一个章节所有的页面
     *
     * parseEpubChapter -> EpubBook（ChapterEntity）
     *      - 遍历ChapterEntites
     * parseEpubPages(chapterEntity)
     * 输入：ChapterEntity 中的Chater_path
     * 输出：ChapterEntity 添加BooDir目录、针对屏幕宽高分割的页面 - List<PageDetail>
     *
     * 这个就是解析epub文件的细节
     *
     * @param chapterEntity
     * @return
     */
    private Observable<EpubBook.ChapterEntity> parseEpubPages(final EpubBook.ChapterEntity chapterEntity) {
        // Restores the chapter from its cache file when the file exists and holds pages; otherwise
        // it parses the chapter's HTML, paginates it with the current sizes and saves a new cache.
        // A read failure is only logged and falls through to parsing.
        return Observable.create(new rx.Observable.OnSubscribe<EpubBook.ChapterEntity>() {
            @Override
            public void call(rx.Subscriber<? super EpubBook.ChapterEntity> subscriber) {
                ObjectInputStream objectInputStream = null;
                try {
                    //1.1 检测有没有该章节的缓存文件
                    File cacheFile = new File(getChapterCachePath(chapterEntity));
                    if (cacheFile.exists()) {
                        //1.2 读取Chater的cache文件返回ChapterEntity
                        objectInputStream = new CacheObjectInputStream(
                                new BufferedInputStream(new FileInputStream(cacheFile)));
                        // The cached entity is not used directly; only its directory and page
                        // lists are copied into the entity held by mEpubBook, so that list keeps
                        // the same objects.
                        EpubBook.ChapterEntity cacheEntity = (EpubBook.ChapterEntity) objectInputStream.readObject();
                        //1.3 将从cache文件中获得的内容分别赋值到 chapterEntity对象里面去
                        chapterEntity.isFromCache = true;
                        chapterEntity.bookDirList = cacheEntity.bookDirList;
                        chapterEntity.pageDetailList = cacheEntity.pageDetailList;
                    }

                } catch (Exception e) {
                    //1.4-报出异常，继续走解析流程
                    e.printStackTrace();
                } finally {
                    //1.5-关闭流
                    IOUtils.closeQuietly(objectInputStream);
                    //2.读取到了PageDetailList就说明读取了缓存，后面就不需要解析DOM文件
                }

                //没有缓存时解析章节文件
                if (ListUtils.isEmpty(chapterEntity.pageDetailList)) {
                    //2.1 使用EpubUtil工具类解析HTML文档的方法将HTML文档解析成List of CommonTag
                    List<CommonTag> hTagList = EpubUtils.parseHtmlFile(chapterEntity);
                    //2.3- 根据 ：标签-文字的本身信息 CommonTag  创建 解析PageDetail的解析器 PageParser
                    PageParser pageParser = new PageParser(hTagList);
                    //2.3.1-设置页面和备注框的宽高
                    pageParser.setRemarkWidth(EpubLoader.this.getRemarkWidth());
                    // Page and remark sizes are read at this moment, so changing them affects only
                    // chapters paginated afterwards.
                    pageParser.setPageHeight(EpubLoader.this.getPageHeight());
                    pageParser.setPageWidth(EpubLoader.this.getPageWidth());
                    pageParser.setRemarkHeight(EpubLoader.this.getRemarkHeight());
                    //2.4-解析出PageDetail List
                    List<PageDetail> pageDetails = pageParser.parse();

                    //2.5 将List<PageDetail> 以每个 PageDetail的方式赋值 title为Chapter的名字
                    for (PageDetail pageDetail : pageDetails) {
                        pageDetail.setTitle(chapterEntity.chapter_Title);
                    }

                    //2.6 文章没有被缓存，进行标记
                    chapterEntity.isFromCache = false;
                    //2.7 给文章添加目录
                    chapterEntity.bookDirList = pageParser.getBookDirEntityList();
                    //2.8 给文章添加页面List
                    chapterEntity.pageDetailList = pageDetails;
                    //2.9 保存文章至缓存中
                    saveChapterCaches(chapterEntity);
                }

                // Unlike the cache read, an exception from parsing is not caught here; RxJava
                // passes it to onError, which ends the whole merged load.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(chapterEntity);
                }
                //2.10 完成本文章解析，返回【章节】 -
                subscriber.onCompleted();
            }
        }).subscribeOn(EPUB_SCHEDULER);
    }

    /**
     * 忽略缓存，按指定字体大小重新解析章节并保存缓存
     *
     * @param chapterEntity
     */
    private Observable<EpubBook.ChapterEntity> forceParseEpubPages(final EpubBook.ChapterEntity chapterEntity, final int normalFontSize) {
        // Like the parse branch of parseEpubPages, but always ignores the cache and sets
        // PageParser's normalFontSize before parsing.
        return Observable.create(new rx.Observable.OnSubscribe<EpubBook.ChapterEntity>() {
            @Override
            public void call(rx.Subscriber<? super EpubBook.ChapterEntity> subscriber) {
                List<CommonTag> hTagList = EpubUtils.parseHtmlFile(chapterEntity);
                PageParser pageParser = new PageParser(hTagList);
                pageParser.setRemarkWidth(EpubLoader.this.getRemarkWidth());
                pageParser.setPageHeight(EpubLoader.this.getPageHeight());
                pageParser.setPageWidth(EpubLoader.this.getPageWidth());
                pageParser.setRemarkHeight(EpubLoader.this.getRemarkHeight());
                pageParser.normalFontSize = normalFontSize;
                List<PageDetail> pageDetails = pageParser.parse();

                for (PageDetail pageDetail : pageDetails) {
                    pageDetail.setTitle(chapterEntity.chapter_Title);
                }
                chapterEntity.isFromCache = false;
                chapterEntity.bookDirList = pageParser.getBookDirEntityList();
                chapterEntity.pageDetailList = pageDetails;
                // Overwrites the chapter's cache so later loads reuse the new font size pages.
                saveChapterCaches(chapterEntity);

                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(chapterEntity);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(EPUB_SCHEDULER);
    }

    /**
     * 保存Chapter的缓存数据
     *
     * @param chapterEntity
     */
    private void saveChapterCaches(final EpubBook.ChapterEntity chapterEntity) {
        // Writes the chapter to its cache file on the io scheduler; the caller goes on without
        // waiting and a failed write is only logged, leaving the chapter to be parsed again next
        // time.
        rx.Observable.just(chapterEntity) //发射这个章节
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<EpubBook.ChapterEntity>() {
                    @Override
                    public void call(EpubBook.ChapterEntity chapterEntity) {
                        ObjectOutputStream objectOutputStream = null;
                        try {
                            //1.1 新打开一个Output文件流-chapterCachePath
                            objectOutputStream = new ObjectOutputStream(
                                    new BufferedOutputStream(new FileOutputStream
                                            (new File(getChapterCachePath(chapterEntity)), false)));
                            //1.2 将Chapter-Entity存入到objectOS中
                            objectOutputStream.writeObject(chapterEntity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            IOUtils.closeQuietly(objectOutputStream);
                        }
                    }
                });
    }

    /**
     * 确认书籍内引用的文件位于解压目录之内
     */
    private String requireInsideUnZipPath(String path) throws IOException {
        // Canonical paths resolve ".." and links before comparing. The base itself or anything
        // below it passes, and the separator in the prefix check stops a sibling such as
        // "/books/a2" from passing for base "/books/a"; the original path is returned, not the
        // canonical one.
        String base = new File(unZipFilePath).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("path outside book folder: " + path);
        }
        return path;
    }

    //章节缓存文件地址- 解压目录/KEY_BOOK_CHAPTER + chapterEntity.index
    private String getChapterCachePath(EpubBook.ChapterEntity chapterEntity) {
        return unZipFilePath + File.separator + KEY_BOOK_CHAPTER + chapterEntity.index;
    }

    private String getQuickOpenCache() {
        return unZipFilePath + File.separator + KEY_QUICK_OPEN_CACHE;
    }

    /**
     * 读缓存文件用：只还原缓存里保存的类（书籍实体和ArrayList），解压出的同名文件不会被当作其它对象还原
     */
    private static class CacheObjectInputStream extends ObjectInputStream {

        CacheObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Called for each class descriptor in the stream, including the types of nested
            // fields, so a cache graph that holds any other class fails with
            // InvalidClassException.
            String name = desc.getName();
            if (!name.startsWith("com.galvirio.entity.") && !name.equals(ArrayList.class.getName())) {
                throw new InvalidClassException(name, "not a book cache class");
            }
            return super.resolveClass(desc);
        }
    }

    /**
     * loadEpub的回调函数
     */
    public interface Callback {
        /**
         * 开始初始化或解析
         */
        void onStartParse();

        /**
         * 快速打开缓存中取Page
         */
        void onQuickOpenSuccess(List<PageDetail> pageDetailList, int currentPosition);

        /**
         * 一章节加载完成回调
         */
        void onChapterLoadSuccess(EpubBook epubBook, EpubBook.ChapterEntity chapterEntity);

        /**
         * 当前阅读章节加载完成的回调
         *
         * @param epubBook
         * @param currentChapterEntity 当前阅读章节
         * @param currentPageIndex     当前阅读位置
         */
        void onCurrentChapterLoaderSuccess(EpubBook epubBook, EpubBook.ChapterEntity currentChapterEntity,
                                           int currentPageIndex);

        /**
         * 所有章节加载完成回调
         *
         * @param epubBook
         */
        void onLoadChapterFinished(EpubBook epubBook, int currentPageIndex);

        /**
         * 加载章节失败回调
         *
         */
        void onLoadFailed(Throwable e);
    }

    /**
     * Callbacks for reloadEpub; unlike Callback it has no quick-open or current-page step, and
     * each repaginated chapter, including the first, goes to onChapterLoadSuccess.
     */
    public interface ReloadCallback {

        /**
         * 开始初始化或解析
         */
        void onStartParse();

        /**
         * 一章节加载完成回调
         */
        void onChapterLoadSuccess(EpubBook.ChapterEntity chapterEntity);

        /**
         * 所有章节加载完成回调
         *
         * @param epubBook
         */
        void onLoadChapterFinished(EpubBook epubBook);

        /**
         * 加载章节失败回调
         *
         */
        void onLoadFailed(Throwable e);
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    /**
     * Page and remark sizes in the units PageParser expects; they default to 0 until set, and a
     * chapter restored from its cache does not read them.
     */
    private int pageWidth;

    private int pageHeight;

    private int remarkWidth;

    private int remarkHeight;

    /**
     * When true, loadEpub skips locating the saved page in the current chapter; nothing in this
     * class assigns it.
     */
    private boolean isOldVersion;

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
