/*
 * Shows live building-name suggestions while the user types, then hands the chosen keyword to a
 * search-result screen. Each edit stores an encoded name parameter in key_word_param and restarts
 * loader 0, whose URL is built from that field and the current city id. Finished loads rebuild
 * keyWords, which the inner adapter reads, and keep the result in buildUnit so a tapped row can be
 * looked up by position. A tapped suggestion or the keyboard search action saves a SearchRecord
 * through the application and swaps in ApartmentSearchResultFragment on the back stack. onStart
 * and onStop hide and restore the activity's title bar.
 */
package com.sohu.focus.apartment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.activity.ApartmentSearchActivity;
import com.sohu.focus.apartment.app.ApartmentApplication;
import com.sohu.focus.apartment.model.SearchBuild;
import com.sohu.focus.apartment.model.SearchBuildUnit;
import com.sohu.focus.apartment.model.SearchRecord;
import com.sohu.focus.apartment.util.AlertUtil;
import com.sohu.focus.framework.loader.JsonLoader;
import com.sohu.focus.framework.loader.LoadContext;
import com.sohu.focus.framework.loader.cache.Configuration;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ApartmentKeyWordFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<SearchBuildUnit>, AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mLlKeyWordList;
    private ImageButton mBtnKeyWordReset;
    private EditText mEtKeyWord;
    private Button mBtnKeyWordReturn;
    /**
     * Query suffix such as "&name=ab" appended after the city id. It is null until the first text
     * change, and the watcher sets it before every loader restart.
     */
    private String key_word_param;
    private KeywordAdapter keywordAdapter;
    /**
     * Loader returned by the first initLoader. Once set, later loads go through restartLoader, and
     * onLoadFinished reads the load error from it.
     */
    Loader<SearchBuildUnit> loader;
    /**
     * Backing list of the adapter. It is cleared on every finished load and holds one build name
     * per entry of buildUnit's builds, in the same order.
     */
    public ArrayList<String> keyWords;
    /**
     * Last non-null load result, starting as an empty unit. Rows are indexed into it by position,
     * which only matches keyWords after a successful load.
     */
    private SearchBuildUnit buildUnit;
    private SearchRecord searchRecord;
    /**
     * Created once and reused for every search; its arguments are replaced each time.
     */
    private ApartmentSearchResultFragment searchResultFragment;

    /**
     * The first call creates loader 0 and starts it. Later calls restart it, which makes
     * onCreateLoader run again with the current key_word_param. After onStop destroys the loader,
     * the field stays set, so restartLoader creates a fresh one.
     */
    public void startLoad() {
        if(loader == null) {
            loader = getLoaderManager().initLoader(0, null, this);
            loader.startLoading();
        } else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_word_list, container,false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Views exist only after onCreateView has returned, so they are looked up here rather than
        // earlier.
        mLlKeyWordList = (ListView) getView().findViewById(R.id.ll_key_word_list);
        mLlKeyWordList.setOnItemClickListener(this);
        
        mBtnKeyWordReturn = (Button) getView().findViewById(R.id.btn_key_word_return);
        mBtnKeyWordReset = (ImageButton) getView().findViewById(R.id.btn_key_word_reset);
        mEtKeyWord = (EditText) getView().findViewById(R.id.et_key_word);
        mBtnKeyWordReturn.setOnClickListener(this);
        mBtnKeyWordReset.setOnClickListener(this);
        
        mEtKeyWord.addTextChangedListener(new KeyWordWatcher());
        mEtKeyWord.requestFocus();
        mEtKeyWord.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);    
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);   
                    startSearchKeyWord(mEtKeyWord.getText().toString());
                  }
                // Returning false leaves the default editor handling in place.
                return false;
            }
        });
        
        keywordAdapter = new KeywordAdapter();
        keyWords = new ArrayList<String>();
        buildUnit = new SearchBuildUnit();
        mLlKeyWordList.setAdapter(keywordAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroying loader 0 stops results from reaching a stopped fragment. The title bar is
        // shown again and the keyboard is dismissed.
        getLoaderManager().destroyLoader(0);
        ((ApartmentSearchActivity)getActivity()).hideTitleBar(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(mEtKeyWord.getWindowToken(),0);  
    }

    
    @Override
    public void onStart() {
        super.onStart();
        ((ApartmentSearchActivity)getActivity()).hideTitleBar(true);
    }
    

    @Override
    public Loader<SearchBuildUnit> onCreateLoader(int id, Bundle bundle) {
        // The URL is the base search string plus "&cityid=", the city and key_word_param. For city
        // 1 and typed text "ab" the tail is "&cityid=1&name=ab". Results are cached in the app
        // cache directory for 30*60*1000 = 1,800,000, thirty minutes if counted in milliseconds.
        int cityId = ((ApartmentApplication) getActivity().getApplication())
                .getCurrentCityId();
        String param = new StringBuilder(getString(R.string.base_url_search))
                .append("&cityid=").append(cityId).append(key_word_param)
                .toString();
        LoadContext<SearchBuildUnit> loadContext = new LoadContext<SearchBuildUnit>();
        loadContext.setClazz(SearchBuildUnit.class);
        loadContext.setFlag(17);
        loadContext.setParam(param);
        return new JsonLoader<SearchBuildUnit>(getActivity(), loadContext,
                new Configuration.CREATOR().setExpiration(30 * 60 * 1000L)
                        .setCacheDir(getActivity().getCacheDir().toString())
                        .create());
    }

    @Override
    public void onLoadFinished(Loader<SearchBuildUnit> searchBuildUnitLoader,
            SearchBuildUnit searchBuildUnit) {
        // The list is cleared before the null check, so a failed load shows an empty list.
        keyWords.clear();
        if (searchBuildUnit != null) {
            // buildUnit is replaced only on success, so after a failure it still holds the
            // previous result.
            buildUnit = searchBuildUnit;
            for (SearchBuild searchBuild : searchBuildUnit.getBuilds()) {
                keyWords.add(searchBuild.getBuildname());
            }
            ((KeywordAdapter) mLlKeyWordList.getAdapter()).notifyDataSetChanged();
        } else {
            ((KeywordAdapter) mLlKeyWordList.getAdapter()).notifyDataSetChanged();
            // A null result is reported through the exception kept in the loader's context, and
            // only if one was recorded.
            if (loader instanceof JsonLoader) {
                Exception e = ((JsonLoader) loader).getLoadContext()
                        .getException();
                if (e != null) {
                    AlertUtil.alertException(getActivity(), e);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<SearchBuildUnit> searchBuildUnitLoader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // setText fires the watcher, which starts one more suggestion load before the search
        // screen replaces this one.
        SearchBuild searchBuild = buildUnit.getBuilds().get(position);
        mEtKeyWord.setText(searchBuild.getBuildname());
        startSearchKeyWord(mEtKeyWord.getText().toString());
        
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_key_word_return:
            getFragmentManager().popBackStack();
            break;
        case R.id.btn_key_word_reset:
            // Clearing the text fires the watcher, which hides both buttons and reloads with an
            // empty name.
            mEtKeyWord.setText("");
            break;
        default:
            break;
        }
    }
    
    class KeyWordWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including clearing. The one-argument URLEncoder.encode uses the
            // platform default charset, so "a b" becomes "&name=a+b".
            key_word_param = "&name=" + URLEncoder.encode(s.toString());
            startLoad();
            // The reset and return buttons are visible only while the field has text.
            if (!s.toString().equals("")) {
                mBtnKeyWordReset.setVisibility(View.VISIBLE);
                mBtnKeyWordReturn.setVisibility(View.VISIBLE);
            } else {
                mBtnKeyWordReset.setVisibility(View.GONE);
                mBtnKeyWordReturn.setVisibility(View.GONE);
            }

        }
        
    }
    
    /**
     * Reads keyWords directly, so notifyDataSetChanged must follow any change to that list.
     */
    class KeywordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyWords.size();
        }

        @Override
        public Object getItem(int position) {
            return keyWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            // Recycled rows are reused, and a row is inflated only when none is supplied.
            if (convertview == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertview = inflater.inflate(R.layout.key_word_list, parent, false);
            }
            TextView tv_name = (TextView) convertview.findViewById(R.id.tv_key_word);
            tv_name.setText(keyWords.get(position));
            return convertview;
        }
    }
    
    /**
     * The keyword and current city are saved as a SearchRecord, and the record's URL becomes the
     * "search_param" argument. The transaction goes through the activity's fragment manager into
     * R.id.searchcontent. It is added to the back stack, so Back returns to this screen.
     */
    public void startSearchKeyWord(String keyword) {
        searchRecord = new SearchRecord();
        searchRecord.setBuildname(keyword);
        searchRecord.setCityid(((ApartmentApplication) getActivity().getApplication()).getCurrentCityId());
        ((ApartmentApplication) getActivity().getApplication()).saveSearchRecord(searchRecord);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (searchResultFragment == null) {
            searchResultFragment = new ApartmentSearchResultFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("search_param", searchRecord.getUrl());
        bundle.putString("search_info", keyword);
        bundle.putInt("extra_cityid", ((ApartmentApplication) getActivity().getApplication()).getCurrentCityId());
        searchResultFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.searchcontent, searchResultFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
