/*
 * Shows the current account's house-viewing notes as one list that merges notes stored in the
 * local database with notes fetched from the server. onCreate wires the views, then initData reads
 * the local notes for the uid and starts a cached network request. Each of the request's three
 * callbacks either calls loadFinishAndSetData to rebuild the merged list, or switches to the empty
 * "write a note" layout or a network error view with reload. The adapter is given mListData
 * itself, so the list is rebuilt in place and the adapter is notified. initData runs again on the
 * header refresh button, on a pull refresh, and when the note detail screen returns RESULT_OK.
 */
package com.sohu.focus.apartment.note.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.base.listener.ILoadingState;
import com.sohu.focus.apartment.base.view.BaseFragmentActivity;
import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.adapter.HouseNoteListAdapter;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.refer.BizAlias;
import com.sohu.focus.apartment.refer.BizIntent;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.AsyncLocalImgLoader;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.SingleTapUtil;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.apartment.widget.business.ListStateSwitcher;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 看房笔记列表页面
 */
@BizAlias("kfbjlb")
public class HouseNoteListActivity extends BaseFragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>{

    private PullToRefreshListView mPullToRefreshListView;
    private HouseNoteListAdapter adapter;
    private RelativeLayout headLayout;
    /**
     * Backing list for the adapter, which receives this same object in initData; it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<NoteListUnit.NoteInfoData> mListData = new ArrayList<>();
    /**
     * Last non-empty server response; it starts as an empty model so loadError can test its data
     * and loadFinishAndSetData can run before any server result arrives.
     */
    private NoteListUnit.NotesModel cache = new NoteListUnit.NotesModel();
    private ListStateSwitcher mListArea;
    private TextView noteNum;
    private RelativeLayout writeNewNoteLayout;
    /**
     * Request code for the note detail screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_NOTE_DETAIL = 32;
    /**
     * Local notes for the current uid, read from the database in initData; it stays null, or keeps
     * its previous value, when uid is null.
     */
    private ArrayList<NoteListUnit.NoteInfoData> sqNoteList;
    private String  uid;
    private ImageView refresh;
    /**
     * Ids of the local notes, rebuilt on each merge; used to drop server duplicates and to decide
     * whether a tapped note is passed as a whole object.
     */
    private Set<String> localNoteId = new HashSet<>();
    private RelativeLayout refreshLayout;
    /**
     * Set once a cached response has been delivered, so loadError can show the empty layout
     * instead of the network error view.
     */
    private boolean isNoteCached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_note);
        init();
        initListViews();
        initData();
        MobclickAgent.onEvent(this, "笔记列表");
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it is attached later as a list header in
        // initListViews.
        headLayout = (RelativeLayout) inflater.inflate(R.layout.note_list_head_layout, null);
        noteNum = (TextView) headLayout.findViewById(R.id.looked_build_num);
        mListArea = (ListStateSwitcher) findViewById(R.id.list_group);
        refreshLayout = (RelativeLayout) headLayout.findViewById(R.id.refresh_layout);
        refresh = (ImageView) headLayout.findViewById(R.id.note_refresh);
        refresh.setOnClickListener(this);
        TextView leftView = (TextView) findViewById(R.id.left_view);
        leftView.setVisibility(View.VISIBLE);
        TextView rightView = (TextView) findViewById(R.id.right_view);
        leftView.setVisibility(View.VISIBLE);
        rightView.setTextColor(getResources().getColor(R.color.standard_text_red));
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        findViewById(R.id.write_new_note_btn).
            setOnClickListener(this);
        initTitle();
        writeNewNoteLayout = (RelativeLayout) findViewById(R.id.write_new_note_layout);

    }

    /**
     * Must run after init, since it attaches headLayout and needs mListArea to supply the success
     * view.
     */
    private void initListViews() {
        mPullToRefreshListView = mListArea.getSuccessView();
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.getRefreshableView().addHeaderView(headLayout);
        // Pull gesture is off; reloads come from the header refresh button and the detail screen
        // result instead.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new HouseNoteListAdapter(this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!SingleTapUtil.isFastClick(800)){
                    int i;
                    // The first two list positions sit ahead of the first note, so position 2 maps
                    // to mListData index 0, position 5 to index 3, and a smaller position clamps
                    // to 0.
                    if(position - 2 < 0){
                        i = 0;
                    }else{
                        i = position - 2;
                    }
                    NoteListUnit.NoteInfoData data = mListData.get(i);
                    BizIntent intent = new BizIntent(HouseNoteListActivity.this, NoteDetailActivity.class);
                    intent.putExtra("note_id",data.getId());
                    // Notes with no id or held locally carry the whole object in the intent; other
                    // notes send only note_id.
                    if(CommonUtils.isEmpty(data.getId())
                            || localNoteId.contains(data.getId())) {
                        intent.putExtra("note_info", (Serializable) mListData.get(i));
                    }
                    HouseNoteListActivity.this.startActivityForResult(intent, REQUEST_CODE_NOTE_DETAIL);
                    HouseNoteListActivity.this.overridePendingTransitions();
                }
            }
        });
    }

    /**
     * Re-reads local notes before each request, so a note saved elsewhere shows up after any
     * refresh; the adapter is pointed at mListData again each time.
     */
    private void initData() {
        uid = AccountManger.getInstance().getUid();
        if(uid != null) {
            sqNoteList = NoteDataBaseController.getInstance(this).queryLocalNote(uid);
        }
        adapter.setData(mListData);
        loadhouseNoteList();
    }
    protected void initTitleView(){
        super.initTitleView();
        this.mTitleHelper.setLeftView(this);
        this.mTitleHelper.setCenterView("看房笔记");
    }

    private void loadhouseNoteList() {
        // The same listener handles the cached copy and the live response, so both can fire for
        // one request and each rebuilds the list.
        new Request<NoteListUnit>(this).url(UrlUtils.getHouseNoteList(uid)).cache(true).expiredTime(10L).clazz(NoteListUnit.class).listener(new ResponseListener<NoteListUnit>() {

            @Override
            public void loadFromCache(NoteListUnit cacheResponse, long dataTime) {
                isNoteCached = true;
                refreshLayout.setVisibility(View.GONE);
                noteNum.setVisibility(View.VISIBLE);
                // A usable response needs error code 0 and a non-empty note list; otherwise the
                // screen falls back to local notes alone.
                if(cacheResponse.getErrorCode() == 0 && cacheResponse.getData() != null && cacheResponse.getData().getData() != null && cacheResponse.getData().getData().size() > 0){
                    cache = cacheResponse.getData();
                    mListArea.setVisibility(View.VISIBLE);
                    loadFinishAndSetData(cache);
                } else {
                    if(sqNoteList != null && sqNoteList.size() > 0){
                        mListArea.onSuccess();
                        mListArea.getSuccessView().onRefreshComplete();
                        // cache still holds the previous server model (empty at first), so the
                        // merge shows local notes plus any earlier server notes, and the header
                        // swaps the count for the refresh button.
                        loadFinishAndSetData(cache);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noteNum.setVisibility(View.GONE);
                    }else{
                        mListArea.setVisibility(View.GONE);
                        writeNewNoteLayout.setVisibility(View.VISIBLE);
                        mTitleHelper.setRightViewHide();
                    }
                }
            }

            @Override
            public void loadFinish(NoteListUnit response, long dataTime) {
                refreshLayout.setVisibility(View.GONE);
                noteNum.setVisibility(View.VISIBLE);
                if(response.getErrorCode() == 0 && response.getData() != null && response.getData().getData() != null && response.getData().getData().size() > 0){
                    cache = response.getData();
                    mListArea.setVisibility(View.VISIBLE);
                    loadFinishAndSetData(cache);
                } else {
                    if(sqNoteList != null && sqNoteList.size() > 0){
                        mListArea.onSuccess();
                        mListArea.getSuccessView().onRefreshComplete();
                        loadFinishAndSetData(cache);
                        refreshLayout.setVisibility(View.VISIBLE);
                        noteNum.setVisibility(View.GONE);
                    }else{
                        mListArea.setVisibility(View.GONE);
                        writeNewNoteLayout.setVisibility(View.VISIBLE);
                        mTitleHelper.setRightViewHide();
                    }
                }
            }

            @Override
            public void loadError(FocusResponseError.CODE errorCode) {
                // Any local note or any earlier server data is shown without the error view; the
                // refresh button replaces the count so the user can retry.
                if(sqNoteList != null && sqNoteList.size() > 0 || CommonUtils.notEmpty(cache.getData())){
                    mListArea.onSuccess();
                    mListArea.getSuccessView().onRefreshComplete();
                    loadFinishAndSetData(cache);
                    refreshLayout.setVisibility(View.VISIBLE);
                    noteNum.setVisibility(View.GONE);
                }else{
                    // If a cached response already came back with nothing to show, the empty
                    // prompt is kept rather than showing a network error.
                    if(isNoteCached) {
                        mListArea.setVisibility(View.GONE);
                        writeNewNoteLayout.setVisibility(View.VISIBLE);
                        mTitleHelper.setRightViewHide();
                    }else{
                        mTitleHelper.setRightViewTextShow();
                        mTitleHelper.setRightViewText("写笔记");
                        // The error view's reload button repeats the whole request with the same
                        // uid.
                        mListArea.onNetWorkError(new ILoadingState.onReloadListener() {

                            @Override
                            public void onReload() {
                                loadhouseNoteList();
                            }
                        });
                    }

                }
            }
        }).exec();
    }

    /**
     * Rebuilds mListData from scratch each time. Local notes go first, then server notes not
     * already held locally, and the whole list is sorted newest first. localNoteId is rebuilt
     * from the current local notes on each call.
     */
    private void loadFinishAndSetData(final NoteListUnit.NotesModel data){
        mListData.clear();
        localNoteId.clear();
        if(sqNoteList != null && sqNoteList.size() > 0){
            for(NoteListUnit.NoteInfoData localNote : sqNoteList){
                if(CommonUtils.notEmpty(localNote.getId())){
                    localNoteId.add(localNote.getId());
                }
            }
            // Local notes are added first and their ids recorded before updateNetCache runs,
            // because that method filters against localNoteId.
            mListData.addAll(sqNoteList);
        }
        // Hidden here on every merge, so the check below always shows the title's "写笔记" button
        // after this step.
        writeNewNoteLayout.setVisibility(View.GONE);
        if(data != null && CommonUtils.notEmpty(data.getData())) {
            mListData.addAll(updateNetCache(data.getData()));
        }
        Collections.sort(mListData, new Comparator<NoteListUnit.NoteInfoData>() {
            @Override
            public int compare(NoteListUnit.NoteInfoData lhs, NoteListUnit.NoteInfoData rhs) {
                // Arguments are swapped relative to natural order, so larger timestamps come first
                // and the list is newest first.
                return rhs.getTimestamp().compareTo(lhs.getTimestamp());
            }
        });
        // Counts local and server notes together after duplicates were removed.
        noteNum.setText(CommonUtils.getSpanTextNum("您共记录了", String.valueOf(mListData.size()), "个看房笔记",
                getResources().getColor(R.color.standard_text_red)));
        if(writeNewNoteLayout.getVisibility() == View.GONE){
            mTitleHelper.setRightViewTextShow();
            mTitleHelper.setRightViewText("写笔记");
        }else{
            mTitleHelper.setRightViewHide();
        }
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
        mListArea.onSuccess();
        mListArea.getSuccessView().onRefreshComplete();
    }

    /**
     * Returns the given list unchanged when there are no local notes; otherwise it removes, from
     * the list it receives, each note whose id is in localNoteId and returns that same list.
     * Example: local ids {a, b} and server [a, c, b]: a is removed and the index steps back so c
     * is checked next and kept, then b is removed, giving [c].
     */
    private ArrayList<NoteListUnit.NoteInfoData> updateNetCache(ArrayList<NoteListUnit.NoteInfoData> list) {
        if(CommonUtils.isEmpty(sqNoteList)){
            return list;
        }
        for(int i = 0; i < list.size(); i++) {
            if(localNoteId.contains(list.get(i).getId())) {
                list.remove(i);
                // stay on the same index, the next element has shifted into it
                i--;
            }
        }
        return list;
    }

    private void jumpToWriteNewNote(){
        BizIntent intent = new BizIntent(this, ChooseNoteBuildActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> arg0) {
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_view:
            Intent intent = new Intent();
            // The caller receives RESULT_OK with an empty intent whenever the user leaves through
            // the title's left button.
            this.setResult(RESULT_OK, intent);
            scrollToFinishActivity();
            break;
        case R.id.write_new_note_btn:
        // The write button in the empty layout and the title's right button lead to the same
        // screen, with a 1000 ms guard against double taps.
        case R.id.right_view:
            if(!SingleTapUtil.isFastClick(1000)){
                jumpToWriteNewNote();
                overridePendingTransitions();
            }
            break;
        case R.id.note_refresh:
            // Starts the icon's spin before reloading; the header swaps the refresh button for the
            // count once a result is shown.
            startRefresh();
            initData();
            break;
        default:
            break;
        }

    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back key press runs the scroll-out finish, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            scrollToFinishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startRefresh(){
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a steady speed.
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            refresh.startAnimation(operatingAnim);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NOTE_DETAIL:
                    // Returning from a note detail with RESULT_OK re-reads local notes and reloads
                    // the server list, so edits or deletions show up.
                    initData();
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the local image loader before the superclass tears down the activity.
        AsyncLocalImgLoader.getInstance(this).recycle();
        super.onDestroy();
    }
}
