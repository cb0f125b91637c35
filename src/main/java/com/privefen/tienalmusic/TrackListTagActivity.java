/*
 * Lets the user pick tags from a list fetched over HTTP. In single-select mode (101) one tag is
 * returned as soon as it is tapped; in multi-select mode (100) up to three tags are saved from the
 * title bar, together with up to three free-text keywords. onCreate restores the keywords, reads
 * the intent's mode, type and preselected keys, and starts the fetch; the result callback then
 * builds a title and a KeyValueSelectView for each group inside the container. mSelectKeyValueList
 * is the shared selection: onSelectChanged updates it, and syncSelectView pushes it back into the
 * views once they are all built.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.scene.SceneTagListOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListTagOperation;
import com.privefen.tienalmusic.views.KeyValueSelectView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackListTagActivity extends VelvanorActivity implements HttpOperationListener, KeyValueSelectView.OnSelectChangedListener
{
    private LinearLayout mContainerView = null;
    private BaseHttpOperation mTagHttpOperation = null;
    private LoadingView mLoadingView = null;
    /**
     * Selected tags in the order they were chosen; in multi mode onSelectChanged caps it at three,
     * and both syncSelectView and the save action read it.
     */
    private ArrayList<KeyValueData> mSelectKeyValueList = null;
    /**
     * Keys to preselect, taken from the intent's "SelectKeys" and null when that extra is absent;
     * addCommonKeys removes each key once it finds a match, so later groups don't search for it
     * again.
     */
    private ArrayList<String> mInitSelectKeys = null;
    // 101: single select, 100: multi select
    private int mMode = 101;
    // 11: scene tags, otherwise track list tags
    private int mType = 10;
    /**
     * The three keyword boxes in order et1..et3, split into by onCreate and joined by getKeyWord.
     */
    private EditText[] mEditTexts = null;
    /**
     * Created on the main thread and used to delay the single-select finish.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklist_tag);
        initTitle();
        // Saved state is preferred over the intent so that keywords typed before a recreation are
        // kept.
        String keyWord = null;

        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("KeyWord");
        }
        else {
            keyWord = getIntent().getStringExtra("KeyWord");
        }

        mEditTexts = new EditText[3];
        mEditTexts[0] = (EditText) findViewById(R.id.input_keyword_et1);
        mEditTexts[1] = (EditText) findViewById(R.id.input_keyword_et2);
        mEditTexts[2] = (EditText) findViewById(R.id.input_keyword_et3);

        // The keyword string is comma-joined; e.g. "rock,jazz,pop,folk" fills the boxes with rock,
        // jazz and pop, and folk is dropped by the length check.
        if(!TextUtils.isEmpty(keyWord)){
            String[] keyWords = keyWord.split(",");
            if(keyWords != null){
                for (int i=0; i<keyWords.length; i++){
                    if(i >= mEditTexts.length){
                        break;
                    }

                    mEditTexts[i].setText(keyWords[i]);
                }
            }
        }

        // Watchers are attached only after the initial fill, so the restored text does not pass
        // through them.
        for (EditText et: mEditTexts){
            initEditText(et);
        }

        mSelectKeyValueList = new ArrayList<KeyValueData>();
        mInitSelectKeys = this.getIntent().getStringArrayListExtra("SelectKeys");
        mMode = this.getIntent().getIntExtra("mode", 101);

        // Only multi-select mode gets the save action; single-select returns on the first tap
        // instead.
        if(mMode == 100){
            mTitleView.setRightAction(getString(R.string.save));
            this.setTitle(R.string.tag_select);
        }
        else {
            this.setTitle(R.string.tag_select);
        }

        mType = this.getIntent().getIntExtra("type", 10);
        mContainerView = (LinearLayout) this.findViewById(R.id.tracklist_tag_scroll_container);
        mLoadingView = (LoadingView) this.findViewById(R.id.tracklist_tag_loadingview);
        // Tapping the failure face reruns the same fetch with the current type.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTrackListTag(mType);
            }
        });

        getTrackListTag(mType);
    }

    /**
     * Shows the loader, then starts the scene-tag operation for type 11 or the track-list-tag
     * operation otherwise. onHttpOperationFinished compares results against mTagHttpOperation, so
     * each call replaces the operation whose result is acted on.
     */
    private void getTrackListTag(int type)
    {
        mLoadingView.setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.GONE);

        if (type == 11) {
            mTagHttpOperation = SceneTagListOperation.create();
        }
        else {
            mTagHttpOperation = TrackListTagOperation.create();
        }

        mTagHttpOperation.addOperationListener(this);
        mTagHttpOperation.start();
    }

    /**
     * Multi-mode save needs one to three selected tags. It then returns the list under
     * "KeyValueDatas" and the joined keywords under "KeyWord" on the launching intent, and
     * finishes.
     */
    @Override
    public void onTitleRightClick()
    {
        if(mSelectKeyValueList.size() == 0){
            velvanorToast(R.string.tracklist_tag_none_hint);
        }
        else if(mSelectKeyValueList.size() > 3){
            velvanorToast(R.string.tracklist_tag_more_hint);
        }
        else {
            Intent intent = this.getIntent();
            intent.putExtra("KeyValueDatas", mSelectKeyValueList);
            intent.putExtra("KeyWord", getKeyWord());
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    private void showInputKeyWord(boolean show)
    {
        LinearLayout containLayout = (LinearLayout) findViewById(R.id.input_keyword_contain);
        if(show){
            containLayout.setVisibility(View.VISIBLE);
        }
        else {
            containLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Strips ASCII commas, full-width commas and newlines from each keyword box, because
     * getKeyWord joins the boxes with commas and onCreate splits on them. Calling setText here
     * reruns this watcher with the cleaned text, which then matches none of the checks.
     */
    private void initEditText(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString();
                if (value.contains(",")) {
                    editText.setText(value.replaceAll(",", ""));
                }

                if (value.contains("，")) {
                    editText.setText(value.replaceAll("，", ""));
                }

                if (value.contains("\n")) {
                    editText.setText(value.replaceAll("\n", ""));
                }

                // When characters were removed, the cursor moves to the end of the shorter text.
                if (value.length() > editText.length()) {
                    editText.setSelection(editText.length());
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("KeyWord", getKeyWord());
        super.onSaveInstanceState(outState);
    }

    /**
     * Joins the non-empty boxes with commas: boxes "a", "" and "b" give "a,b", and three empty
     * boxes give "".
     */
    public String getKeyWord()
    {
        String keyWord = "";
        for (EditText et: mEditTexts){
            String value = et.getText().toString();
            if(!TextUtils.isEmpty(value)){
                if(!TextUtils.isEmpty(keyWord)){
                    keyWord += ",";
                }
                keyWord += value;
            }
        }

        return keyWord;
    }

    @Override
    protected void onDestroy()
    {
        // Cancels the tag fetch if it is still running before the activity goes away.
        BaseHttpOperation.cancelIfRunning(mTagHttpOperation);
        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result)
    {
        // Only the result of the current tag operation is handled.
        if (op == mTagHttpOperation) {
            getTrackListTagFinished(result);
        }
    }

    private void getTrackListTagFinished(OperationResult result)
    {
        // A successful result must carry a LinkedHashMap from group title to tags; any other
        // payload shows the retry face and an unknown-error toast.
        if (result.succ) {
            if (result.data instanceof LinkedHashMap) {
                // The keyword inputs appear only for multi-select scene tags (mode 100 and type
                // 11).
                if(mMode == 100 && mType == 11){
                    showInputKeyWord(true);
                }
                else {
                    showInputKeyWord(false);
                }

                addTags((LinkedHashMap<String, ArrayList<KeyValueData>>) result.data);
            }
            else {
                mLoadingView.showFailureFace("");
                velvanorToast(R.string.unknown_error);
            }
        }
        else {
            mLoadingView.showFailureFace("");
            // Shows the server's message when there is one, otherwise a generic error.
            if (result.error != null) {
                Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
            }
            else {
                velvanorToast(R.string.unknown_error);
            }
        }
    }

    /**
     * Builds the list in order. In single mode a top view holding the "all" tag comes first; then
     * a title and a select view are added per map entry, in the map's insertion order. Finally the
     * collected preselection is applied and the content replaces the loader.
     */
    private void addTags(LinkedHashMap<String, ArrayList<KeyValueData>> tags)
    {
        if(mMode == 101){
            KeyValueSelectView topSelectView = new KeyValueSelectView(this);
            topSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            topSelectView.setWeight(1);
            setKeyValueSelectView(topSelectView, KeyValueData.createTrackListAllTag(this));
            topSelectView.setAutoHide(false);
            topSelectView.setPadding(0, 0, 0, VelvanorApplication.getMainPadding());
            topSelectView.setOnSelectChangedListener(this);
            this.mContainerView.addView(topSelectView);
        }

        for (Map.Entry<String, ArrayList<KeyValueData>> entry : tags.entrySet()) {
            addCommonKeys(entry.getKey(), entry.getValue());
        }

        // Runs only after every view exists, because select() reaches only views already in the
        // container.
        syncSelectView();

        mLoadingView.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
    }

    /**
     * Multi mode marks every selected tag, while single mode marks only the first one.
     */
    private void syncSelectView()
    {
        if(this.mMode == 100){
            for (KeyValueData kvd: mSelectKeyValueList) {
                select(kvd);
            }
        }
        else {
            if(mSelectKeyValueList.size() > 0){
                select(mSelectKeyValueList.get(0));
            }
        }
    }

    /**
     * Adds a group title and a select view of the group's tags. Any keys in mInitSelectKeys that
     * match a tag key move into mSelectKeyValueList.
     */
    private void addCommonKeys(String title, ArrayList<KeyValueData> kvds)
    {
        MainHintView hintView = new MainHintView(this);
        hintView.setHintText(title);
        hintView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hintView.setChildPaddingBottom(0);
        this.mContainerView.addView(hintView);

        KeyValueSelectView kvsv = new KeyValueSelectView(this);
        kvsv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if(mMode == 101){
            kvsv.setSelectMode(KeyValueSelectView.SELECT_MODE_SINGLE);
        }
        else {
            kvsv.setSelectMode(KeyValueSelectView.SELECT_MODE_MULTIPLE);
        }

        kvsv.addItem(kvds, "");
        kvsv.setAutoHide(false);
        kvsv.setOnSelectChangedListener(this);

        if(mInitSelectKeys != null && mInitSelectKeys.size() > 0){
            // After removing index i the loop steps i back, so the next key, now shifted into slot
            // i, is not skipped. For example, with keys [a,b] and a matched, a is removed and i
            // returns to 0, so b is checked next.
            for (int i=0; i<mInitSelectKeys.size(); i++) {
                String select = mInitSelectKeys.get(i);
                for (KeyValueData kvd : kvds) {
                    if(kvd.key.equals(select)){
                        mSelectKeyValueList.add(kvd);
                        mInitSelectKeys.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }

        this.mContainerView.addView(kvsv);
    }

    private void addTopKeys(ArrayList<KeyValueData> kvds)
    {
        if(kvds == null){
            return;
        }

        if(kvds.size() > 0){
            KeyValueSelectView topSelectView = new KeyValueSelectView(this);
            topSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            topSelectView.setWeight(1);

            setKeyValueSelectView(topSelectView, kvds.get(0));
            topSelectView.setAutoHide(false);
            topSelectView.setPadding(0, 0, 0, 0);
            topSelectView.setOnSelectChangedListener(this);
            this.mContainerView.addView(topSelectView);
        }

        if(kvds.size() >= 3){
            KeyValueSelectView bottomSelectView = new KeyValueSelectView(this);
            bottomSelectView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bottomSelectView.setWeight(2);

            setKeyValueSelectView(bottomSelectView, kvds.get(1));
            setKeyValueSelectView(bottomSelectView, kvds.get(2));
            bottomSelectView.setAutoHide(false);
            bottomSelectView.setOnSelectChangedListener(this);
            this.mContainerView.addView(bottomSelectView);
        }
    }

    /**
     * Adds one tag as a button to the given view and sets that view's select mode from mMode. The
     * tag is added to the selection once for each matching preselected key.
     */
    private void setKeyValueSelectView(KeyValueSelectView selectedView, KeyValueData kvd){
        if(mInitSelectKeys != null){
            for (String select: mInitSelectKeys) {
                if(kvd.key.equals(select)){
                    mSelectKeyValueList.add(kvd);
                }
            }
        }

        if(mMode == 101){
            selectedView.setSelectMode(KeyValueSelectView.SELECT_MODE_SINGLE);
        }
        else {
            selectedView.setSelectMode(KeyValueSelectView.SELECT_MODE_MULTIPLE);
        }

        selectedView.addButton(kvd, false);
    }

    /**
     * Shared listener for every select view. It returns false only when a fourth tag is picked in
     * multi mode, after showing the limit toast; every other path returns true.
     */
    @Override
    public boolean onSelectChanged(KeyValueSelectView view, final KeyValueData kvd, boolean selected)
    {
        if(mMode == 101){
            if(selected){
                if(mSelectKeyValueList.size() > 0){
                    KeyValueData single = mSelectKeyValueList.get(0);
                    if(single != kvd){
                        unSelect(single);
                        mSelectKeyValueList.clear();
                        mSelectKeyValueList.add(single);
                    }
                }
                else {
                    mSelectKeyValueList.add(kvd);
                }

                // Finishing is posted to the main thread 100 ms later and carries the tapped tag
                // itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack(kvd);
                    }
                }, 100);
            }
            else {
                // Deselecting in single mode empties the selection and clears the tag in every
                // view.
                mSelectKeyValueList.clear();
                unSelect(kvd);
            }
        }
        else {
            if(selected){
                for (KeyValueData selectedKvd:mSelectKeyValueList) { //防止其他view再次触发选中
                    if(selectedKvd == kvd){
                        return true;
                    }
                }

                // Multi-select cap: when three tags are already chosen, a fourth is refused with a
                // toast.
                if(mSelectKeyValueList.size() >= 3){
                    velvanorToast(R.string.tracklist_tag_more_hint);
                    return false;
                }
                else {
                    mSelectKeyValueList.add(kvd);
                }
            }
            else {
                mSelectKeyValueList.remove(kvd);
            }
        }
        return true;
    }

    /**
     * Single-select result: returns only the tapped tag, under "KeyValueData", on the launching
     * intent.
     */
    private void goBack(KeyValueData data)
    {
        Intent intent = this.getIntent();
        intent.putExtra("KeyValueData", data);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Walks the container's direct children and clears the tag in every KeyValueSelectView,
     * skipping the title views, so a tag shown in several views is cleared in all of them; select
     * below works the same way.
     */
    private void unSelect(KeyValueData data)
    {
        int count = mContainerView.getChildCount();
        for (int i=0; i<count; i++) {
            View child = mContainerView.getChildAt(i);
            if(child instanceof KeyValueSelectView){
                KeyValueSelectView kvsv = (KeyValueSelectView) child;
                kvsv.unSelect(data);
            }
        }
    }

    private void select(KeyValueData data)
    {
        int count = mContainerView.getChildCount();
        for (int i=0; i<count; i++) {
            View child = mContainerView.getChildAt(i);
            if(child instanceof KeyValueSelectView){
                KeyValueSelectView kvsv = (KeyValueSelectView) child;
                kvsv.setSelectData(data);
            }
        }
    }
}
