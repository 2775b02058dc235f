/*
 * Shows a guide's table of contents in a fragment as a list whose rows expand and collapse in
 * place. On resume it reads the product column's JSON file on a background thread, parses it with
 * Gson into a GuideVO, and posts the result to mHandler. The handler then fills guideDirList with
 * every entry and showList with the top-level rows, on the UI thread. Expanding a row inserts its
 * direct children from guideDirList into showList, and collapsing removes the deeper rows that
 * follow it. Clicks on rows that carry a link go to the registered
 * GuideCatalogDrawerItemClickListener.
 */
package com.Dordara.ProductDetail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Drarorel.R;
import com.AlvaTor.Dialog.ProgressDialog;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.Dordara.BaseFragment;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作为一级导航页面的内容，使用一个抽屉的方式
 */
public class GuideCatalogDrawerFragment extends BaseFragment {
    /** 解析得到的全部导航目录 */
    private List<GuideDirVO> guideDirList;

    /** 展示在界面上的一级导航 目录 */
    private List<GuideDirVO> showList;

    /**
     * The adapter draws showList directly, so every change to showList must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private GuideListExpandAdapter gleAdapter;

    private ListView listView;

    private TextView header_title;
    private TextView header_time;
    private TextView header_source;
    private TextView header_description;

    /**
     * Must be set through setHeaderViewShow before onCreateView runs, because the header is added
     * and its text views are looked up only in initView. setHeaderViewContent is called only when
     * this is true, so the header fields are non-null whenever it runs.
     */
    private boolean isHeaderViewShow;

    private ProductColumnVO productColumn;
    private ProgressDialog progressDialog = null;
    /**
     * Set before the loading thread starts and cleared by the handler, so an onResume during a
     * load does not start a second thread.
     */
    private boolean isLoading = false;

    /**
     * Both lists start empty, and onResume treats an empty guideDirList as not loaded yet.
     */
    public GuideCatalogDrawerFragment ()
    {
        showList = new ArrayList<GuideDirVO>();

        guideDirList = new ArrayList<GuideDirVO>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.guide_list_extand_catalog_list_part,
                container, false);

        initView(rootView);

        // 初始化
        progressDialog = new ProgressDialog(getActivity());

        return rootView;
    }

    private void initView(View rootView)
    {
        listView = (ListView) rootView.findViewById(R.id.guide_list_extand_catalog_main_listview);

        // 填充headerView
        View topHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.guidelist_headeview, null);
        if (isHeaderViewShow)
        {
            listView.addHeaderView(topHeaderView);

            initTopHeaderView(topHeaderView);
        }

        // 设置listview的Adapter
        gleAdapter = new GuideListExpandAdapter(getActivity(), R.layout.product_catalog_item,
                showList);
        listView.setAdapter(gleAdapter);

        // 列表项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // Header rows take the first ListView positions but are not guide entries, so
                    // clicks on them are ignored. getItemAtPosition maps the remaining positions
                    // past the header.
                    if (position < listView.getHeaderViewsCount())
                    {
                        return;
                    }
                    
                    GuideDirVO guideDir = (GuideDirVO) parent.getItemAtPosition(position);
                    // 点击的列表项具有 链接时，直接切换内容
                    if (guideDir.getIsLink() != 0 && onCatalogItemClickListener != null)
                    {
                        onCatalogItemClickListener.onCatalogItemClick(guideDir);
                    }

                } catch (Exception e)
                {
                }

            }
        });

        // 二级展开项的点击事件
        gleAdapter.setOnExpandViewClickListener(new GuideListExpandAdapter.OnExpandViewClickListener() {

            @Override
            public void onViewClick(GuideDirVO guideDir, int position)
            {
                if (guideDir.isExpanded())
                {
                    guideDir.setExpanded(false);

                    // Here position is the index in showList, because the adapter's own positions
                    // do not count the header. Rows after it that are deeper belong to its
                    // subtree, and the scan stops at the first row at the same or a shallower
                    // level. Example: a level-1 row at index 3 followed by index 4 (level 2), 5
                    // (level 3) and 6 (level 1) loses rows 4 and 5, and row 6 stays.
                    ArrayList<GuideDirVO> collapsedRows = new ArrayList<GuideDirVO>();
                    for (int i = position + 1; i < showList.size(); i++)
                    {
                        if (guideDir.getDirLevel() < showList.get(i).getDirLevel())
                        {
                            collapsedRows.add(showList.get(i));
                        } else
                        {
                            break;
                        }
                    }
                    showList.removeAll(collapsedRows);

                    gleAdapter.notifyDataSetChanged();
                } else
                {
                    guideDir.setExpanded(true);

                    // 每次展开的时候扫描原始生成的解析树，查找保存子项，方便添加到展开列表
                    List<GuideDirVO> guidDirList = getGuideDirLevelList(
                            GuideCatalogDrawerFragment.this.guideDirList, guideDir.getID());

                    // Each child is inserted at position + 1, which pushes earlier inserts down,
                    // so reversing first keeps the parsed order. Children A, B, C become C, B, A,
                    // and inserting them one by one leaves A, B, C right after the row.
                    Collections.reverse(guidDirList);
                    for (GuideDirVO guideDirItem : guidDirList)
                    {
                        if (guideDirItem.getParentID() == guideDir.getID())
                        {
                            // Children are reset to collapsed, so none of their own descendants
                            // appear until they are expanded again.
                            guideDirItem.setExpanded(false);
                            showList.add(position + 1, guideDirItem);
                        }
                    }
                    refreshListFavState();

                    gleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The column comes from the host activity's intent, in the bundle extra
        // "ProductColumnBundle" under the key "ProductColumn". It is read here so that it is
        // available before onResume decides whether to load.
        Bundle bundle = activity.getIntent().getBundleExtra("ProductColumnBundle");
        productColumn = (ProductColumnVO) bundle.getSerializable("ProductColumn");
    }

    private void initTopHeaderView(View headerView)
    {
        header_title = (TextView) headerView.findViewById(R.id.guidelist_headeview_title_view);
        header_time = (TextView) headerView.findViewById(R.id.guidelist_headeview_time_view);
        header_source = (TextView) headerView.findViewById(R.id.guidelist_headeview_source_view);
        header_description = (TextView) headerView
                .findViewById(R.id.guidelist_headeview_description_view);

    }

    // 目录项的点击事件
    private GuideCatalogDrawerItemClickListener onCatalogItemClickListener;

    // 点击事件
    public interface GuideCatalogDrawerItemClickListener {
        public void onCatalogItemClick(GuideDirVO guideDir);
    }

    public void setOnCatalogItemClickListener(
            GuideCatalogDrawerItemClickListener onCatalogItemClickListener)
    {
        this.onCatalogItemClickListener = onCatalogItemClickListener;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loads only when a column is present, nothing has been parsed yet and no load is running.
        // Otherwise the rows already in memory are simply redrawn.
        if (productColumn != null && guideDirList.isEmpty() && !isLoading)
        {
            // 用异步线程加载数据
            GetGuideVODataAsyncTask getGuideVODataAsyncTask = new GetGuideVODataAsyncTask(
                    productColumn);
            isLoading = true;
            getGuideVODataAsyncTask.start();
        } else
        {
            refreshListFavState();

            gleAdapter.notifyDataSetChanged();
        }

    }

    public boolean isHeaderViewShow()
    {
        return isHeaderViewShow;
    }

    public void setHeaderViewShow(boolean isHeaderViewShow)
    {
        this.isHeaderViewShow = isHeaderViewShow;
    }

    /**
     * 【功能说明】:
     * 
     * <li>刷新界面的显示效果
     */
    public void refreshListFavState()
    {
        // Only when hosted by GuideDetailWebActivity does the adapter switch rows to its smaller
        // text size; in any other host this does nothing.
        if(getActivity() instanceof GuideDetailWebActivity)
        {
            gleAdapter.setCatalogItemTextSize();
        }
    }

    /**
     * 【功能说明】: 根据给定的原始解析列表，使用递推的方式 遍历，获取给定ID的 当前等级的所有子级导航目录
     * 
     * @param allDataList
     * @param ParentId
     * @return
     */
    private List<GuideDirVO> getGuideDirLevelList(List<GuideDirVO> allDataList, int ParentId)
    {
        // This is a linear scan. The result is never null and is empty when no entry has the given
        // parent ID.
        List<GuideDirVO> targetList = new ArrayList<GuideDirVO>();

        for (GuideDirVO guideDir : allDataList)
        {
            if (guideDir.getParentID() == ParentId)
            {
                targetList.add(guideDir);
            }
        }

        return targetList;
    }

    // 顶级目录的父ID
    private int ParentId = -1;

    /**
     * The constructor must run on the UI thread because it shows the progress dialog. run then
     * reads and parses the file off the UI thread and hands the outcome to mHandler with what = 0.
     */
    public class GetGuideVODataAsyncTask extends Thread {
        private ProductColumnVO productColumn;

        public GetGuideVODataAsyncTask(ProductColumnVO productColumn)
        {
            this.productColumn = productColumn;

            progressDialog.show();
        }

        public void run()
        {
            try
            {
                // The file path is built from the column's product id, download item id and item
                // id.
                String jsonFilePath = ProductColumnDetailUtil
                        .getProductColumnDetailJsonFilePath(productColumn.getProductId(),
                                productColumn.getDownloadItemID(), productColumn.getItemID());

                // 读取文件耗时较长，需要开启一条新线程读取并解析
                File jsonFile = new File(jsonFilePath);
                // When the file is absent or reading throws, an empty message is posted so the
                // progress dialog is dismissed.
                if (jsonFile.exists())
                {
                    String jsonData = FileHelper.getInstance().read(jsonFile);

                    // Gson parsing errors are caught below and lead to the same empty message as a
                    // missing file.
                    GuideVO guide = getGuideVO(jsonData);
                    // 利用handler更新UI
                    mHandler.obtainMessage(0, guide).sendToTarget();
                } else
                {
                    mHandler.sendEmptyMessage(0);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                mHandler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. This is how the parsed guide reaches the views from the loading
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    GuideVO guide = (GuideVO) msg.obj;

                    // A null obj, from a missing file or a failure, skips the list update but
                    // still dismisses the dialog and clears isLoading. guideDirList stays empty,
                    // so the next onResume tries again.
                    if (guide != null)
                    {
                        if (isHeaderViewShow)
                        {
                            setHeaderViewContent(guide);
                        }

                        // guideDirList keeps every parsed entry at all levels and is the source
                        // used when expanding. showList starts with only the entries whose parent
                        // ID is -1.
                        guideDirList.addAll(guide.getGuideDirList());
                        List<GuideDirVO> list = getGuideDirLevelList(guideDirList, ParentId);
                        if (list != null)
                        {
                            showList.clear();
                            showList.addAll(list);
                        } else
                        {
                            Toast.makeText(GuideCatalogDrawerFragment.this.getActivity(), "数据获取失败，请退出后重试",
                                    Toast.LENGTH_SHORT).show();
                        }

                        refreshListFavState();

                        gleAdapter.notifyDataSetChanged();
                    }

                    progressDialog.dismiss();
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();

    }

    /**
     * 【功能说明】:根据GuideVO更新HeaderView
     * 
     * @param guide
     */
    private void setHeaderViewContent(GuideVO guide)
    {
        if (guide.getGuideName() != null)
        {
            header_title.setText(guide.getGuideName());
            header_title.setVisibility(View.VISIBLE);
        } else
        {
            header_title.setVisibility(View.GONE);
        }

        if (guide.getYear() != null)
        {
            // The year is shown with the 年 suffix appended.
            header_time.setText(guide.getYear() + "年");
            header_time.setVisibility(View.VISIBLE);
        } else
        {
            header_time.setVisibility(View.GONE);
        }

        if (guide.getOrganization() != null)
        {
            header_source.setText(guide.getOrganization());
            header_source.setVisibility(View.VISIBLE);
        } else
        {
            header_source.setVisibility(View.GONE);
        }

        if (guide.getResource() != null)
        {
            // The resource text is rendered as HTML after removeSign has turned its escaped line
            // breaks into br tags.
            header_description.setText(Html.fromHtml(removeSign(guide.getResource())));
            header_description.setVisibility(View.VISIBLE);
        } else
        {
            header_description.setVisibility(View.GONE);
        }
    }

    /**
     * 【功能说明】:将后台传过来的json数据中的"\\n"替换成"<br/>"
     * 
     * @param html
     * @return
     */
    private String removeSign(String html)
    {
        // The Java literal matches two backslash characters followed by n in the raw text, and
        // each such sequence becomes a br tag.
        if (html != null)
            return html.replace("\\\\n", "<br/>");
        else
            return html;
    }

    /**
     * 【功能说明】: 将json数据解析成GuideVO对象
     * 
     * @param jsonData
     * @return
     */
    private GuideVO getGuideVO(String jsonData)
    {
        GuideVO guide = new GuideVO();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // GuideDirVO entries inside the JSON are built by GuideDirVODeserializer instead of by
        // Gson's default reflection. The TypeToken gives Gson the GuideVO target type.
        gsonBuilder.registerTypeAdapter(GuideDirVO.class, new GuideDirVODeserializer());

        Gson gson = gsonBuilder.create();

        Type type = new TypeToken<GuideVO>()
        {
        }.getType();

        guide = gson.fromJson(jsonData, type);

        return guide;
    }

}
