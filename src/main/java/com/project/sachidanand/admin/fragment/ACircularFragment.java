/*
 * Shows the admin's paged list of circulars and a dialog form that adds a circular or updates one,
 * with an optional document attachment. Requests go through checkNetwork, which checks the stored
 * credentials and the connection, and then through circularNwCalls, which builds the multipart
 * request. The callback of circularNwCalls either fills circularList, moving offset and
 * allitemloaded, or reloads from the first page after an add or update. The form needs the
 * school's standards and divisions in jsonSchool, which getStdDivs fetches once before
 * addOrUpdateCircular builds the dialog. Most steps are posted to the main looper through
 * postRunnable, so they run in posting order after the current event. The form's choices live in
 * fields shared by the spinners, the file picker callback and the request builder.
 */
package com.project.sachidanand.admin.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.project.sachidanand.R;
import com.project.sachidanand.admin.activity.CircularDetailActivity;
import com.project.sachidanand.admin.adapter.CircularAdapter;
import com.project.sachidanand.client.RetrofitClient;
import com.project.sachidanand.client.RetrofitInterface;
import com.project.sachidanand.db.DBAdminMethods;
import com.project.sachidanand.jsonModels.JsonCirculars;
import com.project.sachidanand.jsonModels.JsonSchool;
import com.project.sachidanand.models.Admin;
import com.project.sachidanand.models.Circular;
import com.project.sachidanand.models.Div;
import com.project.sachidanand.models.Std;
import com.project.sachidanand.spadapter.PromptAdapter;
import com.project.sachidanand.spadapter.SpDivAdapter;
import com.project.sachidanand.spadapter.SpStdAdapter;
import com.project.sachidanand.utils.ActivityResultBus;
import com.project.sachidanand.utils.ActivityResultEvent;
import com.project.sachidanand.utils.GetScStdDivs;
import com.project.sachidanand.utils.NoDataScrollRecycler;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;
import com.project.sachidanand.utils.imagepicker.factory.IPickFilesFactory;
import com.project.sachidanand.utils.imagepicker.interactions.PickFilesStatusCallback;
import com.project.sachidanand.utils.imagepicker.models.ErrorModel;
import com.project.sachidanand.utils.imagepicker.models.FileData;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Also the swipe-refresh listener: a pull calls onRefresh, which reloads the first page.
 */
public class ACircularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Recycler that takes an empty view and a loading flag; load-more is only considered while its
     * getLoading() is false.
     */
    private NoDataScrollRecycler ndsRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog pdialog;
    private SwipeRefreshLayout srlSwipe;
    /**
     * The form dialog that is open now, kept so that cancel, submit and onDestroyView can dismiss
     * it; each call of addOrUpdateCircular replaces it.
     */
    private AlertDialog alertDialog=null;
    private CircularAdapter adapter=null;
    /**
     * Cached standards and divisions; while both of its lists are non-empty, getStdDivs opens the
     * form without fetching again.
     */
    private GetScStdDivs getScStdDivs=null;
    private JsonSchool jsonSchool=null;
    private SpDivAdapter divAdapter=null;
    /**
     * Backs CircularAdapter: a first_time load that returns items replaces its contents, and a
     * load_more appends to it.
     */
    private List<Circular> circularList=new ArrayList<>();
    /**
     * Divisions of the chosen standard; prepareDivList only appends, so the spinner listeners
     * clear it before they rebuild it.
     */
    private List<Div> divList=new ArrayList<>();
    /**
     * aUsName and token come from the local admin record in onViewCreated; checkNetwork asks the
     * user to log in again while either one is missing.
     */
    private String aUsName=null;
    private String token=null;
    private String scFk=null;
    private String stName=null;
    private String stFk=null;
    private String dvName=null;
    private String dvFk=null;
    private String cId=null;
    /**
     * Selected audience text; a match with R.string.cStudent, ignoring case, is what makes the
     * standard and division required.
     */
    private String strCFor=null;
    private String strDoc=null;
    private String strDesc=null;
    private String strTitle=null;
    private TextInputEditText edtAsDoc;
    private boolean isClicked=false;
    /**
     * True while a pull-to-refresh request is pending; it suppresses the first_time progress
     * dialog and lets cancel and submit stop the spinner.
     */
    private boolean isSwipe=false;
    /**
     * Set once a page comes back with fewer than 30 items; while it is set, scrolling to the end
     * requests nothing.
     */
    private boolean allitemloaded = false;
    private PromptAdapter divPAdapter;
    /**
     * False until the standard spinner has delivered one selection event; reset whenever the code
     * sets that spinner's selection itself.
     */
    private boolean spStdTouch=false;
    /**
     * Written by onScrolled and read when the scroll state changes, to tell whether the last row
     * is on screen.
     */
    private int lastVisible=0;
    private int currentScrolState=0;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Start index of the next page sent to the server. It grows by 30 per load-more, goes back
     * by 30 when a load-more fails or is not sent, and is reset to 0 on refresh, when the page is
     * shown again, or after an add or update.
     */
    private int offset=0;
    private boolean isLoaded=false;
    /**
     * Remembered because the visibility hint can arrive before the view exists; onViewCreated then
     * starts the first load.
     */
    private boolean isVisibleToUser;
    /**
     * The picked document, or null when none is picked; only a non-null file adds the upload part.
     */
    private File file;
    /**
     * Created on first use by postRunnable from the activity's main looper.
     */
    private Handler mainHandler;
    private String imagename;
    /**
     * Set by StoragePermissionListener once storage access is granted; onActivityResult hands
     * picker results to it.
     */
    IPickFilesFactory pickFilesFactory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_act_circular,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srlSwipe=view.findViewById(R.id.srlSwipe);
        srlSwipe.setOnRefreshListener(this);
        Toolbar toolbar=view.findViewById(R.id.toolbar);
        toolbar.setTitle("Circulars");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        LinearLayout llNoData=view.findViewById(R.id.llNodata);
        ndsRecycler=view.findViewById(R.id.myRecycler);
        ndsRecycler.setEmptyView(llNoData);
        RecyclerView.LayoutManager llm=new LinearLayoutManager(getActivity());
        ndsRecycler.setLayoutManager(llm);

        // When there is no admin row, or a field is undefined, the field stays null and every
        // later request turns into the login-again dialog.
        DBAdminMethods dbAdminMethods=new DBAdminMethods(getActivity());
        Admin admin=dbAdminMethods.getAdminInfoFromDB();
        if(admin!=null){
            if (Utils.isDefined(admin.getaUsName())){
                aUsName=admin.getaUsName();
            }
            if (Utils.isDefined(admin.getaToken())){
                token=admin.getaToken();
            }
        }
        ndsRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), ndsRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // A tap at a position is resolved against circularList, so the list and the
                // adapter must stay in step.
                if(Utils.isListNotEmpty(circularList)){
                    chooseDialog(circularList.get(position));
                }
            }
            @Override public void onItemLongPress(View view, int position) {
            }
        }));
        ndsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a page is loading, scroll events are ignored, so a second load-more is not
                // sent for the same page.
                if(!ndsRecycler.getLoading()){
                    currentScrolState=newState;
                    layoutManager=recyclerView.getLayoutManager();
                    visibleItemCount=layoutManager != null ?layoutManager.getChildCount():0;
                    totalItemCount=layoutManager != null ?layoutManager.getItemCount():0;
                    if(visibleItemCount >0 ){
                        // Reached the end of the list while idle: load the next page
                        if(currentScrolState == RecyclerView.SCROLL_STATE_IDLE && lastVisible >= totalItemCount - 1){
                            // Example: 30 rows loaded and lastVisible is 29, so 29 >= 30 - 1 and
                            // the next request asks for offset 30.
                            if (allitemloaded == false) {
                                // The offset moves forward before the request; every failure path
                                // of a load_more subtracts 30 again.
                                offset = offset+30;
                                enableProgressBar();
                                isSwipe=false;
                                checkNetwork("get","load_more");
                            }
                        }
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager=recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set on the recycler in this method.
                lastVisible=layoutManager != null ?((LinearLayoutManager) layoutManager).findLastVisibleItemPosition():0;
            }
        });
        // The add button is in the layout that the teacher's and student's circular pages share;
        // only this page shows it. A null circular opens the empty form.
        FloatingActionButton circularFab=view.findViewById(R.id.circularFab);
        circularFab.setVisibility(View.VISIBLE);
        // A null circular passed to getStdDivs opens an empty form.
        circularFab.setOnClickListener(v->getStdDivs(null));
        // Results reach AHomeActivity, which posts them on the bus.
        ActivityResultBus.getInstance().register(this);
        // The isLoaded flag stops this path from starting the first load twice; setUserVisibleHint
        // sets it too.
        if (isVisibleToUser && ! isLoaded) {
            isLoaded=true;
            checkNetwork("get","first_time");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible while attached, the list reloads from offset 0; a
        // first_time load with items replaces the list's contents.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            isLoaded=true;
            offset=0;
            checkNetwork("get","first_time");
        }
    }

    private void chooseDialog(Circular circular){
        if(getActivity()!=null){
            String[] colors = { "View", "Update" };
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select");
            builder.setItems(colors,((dialog, which) -> {
                // Index 0 is "View" and opens the detail screen; any other choice, here "Update",
                // opens the prefilled form.
                if(which==0){
                    Intent i=new Intent(getActivity(),CircularDetailActivity.class);
                    i.putExtra("cId",circular.getcId());
                    i.putExtra("token",token);
                    i.putExtra("type","admin");
                    i.putExtra("usName",aUsName);
                    startActivity(i);
                }
                else{
                    getStdDivs(circular);
                }
            }));
            builder.show();
        }
    }

    private void postRunnable(Runnable runnable){
        // The handler is made once on the activity's main looper, so every posted runnable runs on
        // the UI thread in the order it was posted.
        if(mainHandler==null && getActivity()!=null){
            mainHandler=new Handler(getActivity().getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void getStdDivs(Circular circular){
        Runnable runnable =()->{
            // Standards and divisions fetched earlier are reused; otherwise they are fetched, and
            // the form opens only when both lists came back non-empty.
            if (jsonSchool != null && Utils.isListNotEmpty(jsonSchool.getStdList()) && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                addOrUpdateCircular(circular);
            } else {
                getScStdDivs=new GetScStdDivs(getActivity());
                getScStdDivs.getScStDvDetails(aUsName, "admin", token, json -> {
                    // The callback can arrive after the fragment is detached; getResources and the
                    // dialog need it to be attached.
                    if (!isAdded()) return;
                    if(json!=null){
                        // The response is cached even when a list is empty, so the next open
                        // checks again and fetches again.
                        jsonSchool=json;
                        if (Utils.isListNotEmpty(json.getStdList())){
                            if (Utils.isListNotEmpty(jsonSchool.getDivList())) {
                                addOrUpdateCircular(circular);
                            }
                            else{
                                Utils.showToast(getActivity(),getResources().getString(R.string.respNoDiv));
                            }
                        }
                        else{
                            Utils.showToast(getActivity(),getResources().getString(R.string.respNoStd));
                        }
                    }
                    else{
                        Utils.showToast(getActivity(),getResources().getString(R.string.nodata));
                    }
                });
            }
        };
        postRunnable(runnable);
    }

    private void addOrUpdateCircular(Circular circular){
        View popupView=LayoutInflater.from(getActivity()).inflate(R.layout.a_dlg_circular,null, false);
        Spinner spCFor=popupView.findViewById(R.id.spCFor);
        Spinner spCStd=popupView.findViewById(R.id.spCStd);
        Spinner spCDiv=popupView.findViewById(R.id.spCDiv);
        LinearLayout stdDivll=popupView.findViewById(R.id.stdDivLl);
        TextInputEditText edtAsTitle=popupView.findViewById(R.id.edtCTitle);
        TextInputEditText edtAsDesc=popupView.findViewById(R.id.edtCDesc);
        edtAsDoc=popupView.findViewById(R.id.edtCDoc);
        Button btnTCan=popupView.findViewById(R.id.btnCCan);
        Button btnTSubmit=popupView.findViewById(R.id.btnCSubmit);

        // Clears the choices left by the previous dialog, so a new add does not carry over the
        // last circular's id, school, audience or file.
        stdDivll.setVisibility(View.GONE);
        stName=null;
        dvName=null;
        strCFor=null;
        cId=null;
        scFk=null;
        file=null;
        spStdTouch=false;


        // Audience options come from R.array.circular, wrapped in PromptAdapter with a prompt row.
        ArrayAdapter<String> circAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.circular));
        spCFor.setAdapter(new PromptAdapter(circAdapter, R.layout.promptcfor, getActivity()));


        if (Utils.isListNotEmpty(jsonSchool.getStdList())) {
            SpStdAdapter stdAdapter = new SpStdAdapter(getActivity(), jsonSchool.getStdList());
            spCStd.setAdapter(new PromptAdapter(stdAdapter, R.layout.promptstd, getActivity()));
        }
        // The division spinner starts with no adapter; prepareDivList sets one once a standard is
        // known.
        divAdapter=null;
        divPAdapter=null;
        spCDiv.setAdapter(divPAdapter);

        // Posted, so the prefill runs after this method returns, when the listeners below are
        // attached and the dialog is showing; its setSelection calls then go through those
        // listeners.
        Runnable runnable =()-> fillCircularForm(circular, edtAsDesc, edtAsTitle, spCFor, spCStd, spCDiv);
        postRunnable(runnable);

        // Choosing another audience drops any chosen standard and division and shows the standard
        // and division row only for the student audience.
        spCFor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Runnable r=()-> {
                    if(adapterView.getSelectedItem()!=null){
                        // An update's prefill selects the circular's own audience, which is no
                        // change: the prefilled standard and division stay.
                        if(adapterView.getSelectedItem().toString().equals(strCFor)){
                            stdDivll.setVisibility(strCFor.equalsIgnoreCase(getString(R.string.cStudent)) ? View.VISIBLE : View.GONE);
                            return;
                        }
                        // Stored before the clearing below, so a later event with the same
                        // audience returns early.
                        strCFor=adapterView.getSelectedItem().toString();
                        stName=null;
                        dvName=null;
                        stFk=null;
                        dvFk=null;
                        spStdTouch=false;
                        if(jsonSchool!=null && Utils.isListNotEmpty(jsonSchool.getStdList())){
                            // Row 0 is the prompt row, so the standard goes back to unselected.
                            spCStd.setSelection(0);
                        }
                        if(divList!=null){
                            divList.clear();
                        }
                        divAdapter=null;
                        divPAdapter=null;
                        spCDiv.setAdapter(divPAdapter);
                        if(Utils.isDefined(strCFor) && strCFor.equalsIgnoreCase(getActivity().getResources().getString(R.string.cStudent))){
                            stdDivll.setVisibility(View.VISIBLE);
                        }
                        else{
                            stdDivll.setVisibility(View.GONE);
                        }

                    }
                };
                postRunnable(r);
            }
            @Override public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        spCStd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first selection event comes from setting up the spinner, not from the user
                if (spStdTouch) {
                    Runnable r=()-> {
                        // The old divisions must go first, because prepareDivList appends to
                        // divList.
                        if(divList!=null){
                            divList.clear();
                        }
                        divAdapter=null;
                        divPAdapter=null;
                        spCDiv.setAdapter(divPAdapter);
                        if (adapterView.getItemAtPosition(position) != null) {
                            // Here stName holds the standard's id, which prepareDivList matches
                            // against each division's dstFk; submit later replaces it with the
                            // standard's display value.
                            stName=((Std) adapterView.getItemAtPosition(position)).getStId();
                        }
                        prepareDivList(stName,spCDiv);
                    };
                    postRunnable(r);
                }
                    // Set after every event, so the setup event is skipped and every later
                    // selection rebuilds the divisions.
                    spStdTouch=true;

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both a click and gaining focus open the picker, so the first tap, which only gives
        // focus, also opens it.
        edtAsDoc.setOnClickListener(v->{
            isClicked=true;
            openFilePicker();
        });

        edtAsDoc.setOnFocusChangeListener((v,hasFocus)-> {
            if(hasFocus){
                isClicked=true;
                openFilePicker();
            }
        });

        // Cancel stops a pending swipe spinner and closes the form; the field values stay until
        // the next form resets them.
        btnTCan.setOnClickListener(v->{
            if(isSwipe){
                if(srlSwipe.isRefreshing()){
                    srlSwipe.setRefreshing(false);
                }
            }
            if(alertDialog !=null){
                alertDialog.dismiss();
            }
        });
        btnTSubmit.setOnClickListener(v-> submitCircularForm(edtAsDesc, edtAsTitle, spCFor, spCStd, spCDiv, circular, v));

        if(getActivity()!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(popupView);
            alertDialog = builder.create();
            // Not cancelable, so only the cancel and submit buttons close the form.
            alertDialog.setCancelable(false);

            if (alertDialog.getWindow() != null) {
                // Wraps the window around the content with a transparent background.
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.transparent)));
            }
            alertDialog.show();
        }

    }

    /**
     * Fills the circular form from the circular being updated; does nothing for a null circular.
     * Runs posted from addOrUpdateCircular, or through ACircularFragmentFillFormRunnable.
     */
    void fillCircularForm(Circular circular, TextInputEditText edtAsDesc, TextInputEditText edtAsTitle,
                          Spinner spCFor, Spinner spCStd, Spinner spCDiv) {
        if(circular!=null){
            if(Utils.isDefined(circular.getcDesc())) {
                edtAsDesc.setText(circular.getcDesc());
            }
            if(Utils.isDefined(circular.getcDoc())) {
                // Only the stored document name is shown; file stays null, so an update without a
                // new pick keeps the stored document.
                edtAsDoc.setText(circular.getcDoc());
            }
            if(Utils.isDefined(circular.getcTitle())) {
                edtAsTitle.setText(circular.getcTitle());
            }
            // The circular's own scFk is kept for an update; an add sets it in checkCircularData
            // instead.
            if(Utils.isDefined(circular.getCscFk())){
                scFk=circular.getCscFk();
            }
            if (Utils.isDefined(circular.getcId())){
                cId=circular.getcId();
            }
            if(Utils.isDefined(circular.getcFor())){
                strCFor=circular.getcFor();
                if (Utils.isDefined(strCFor)) {
                    // The selection fires the audience listener, which sees the same strCFor and
                    // keeps the standard and division prefilled below.
                    spCFor.setSelection(Utils.getCircIndex(getActivity().getResources().getStringArray(R.array.circular), strCFor));
                }
            }
            if(Utils.isDefined(circular.getCstFk())){
                stName=circular.getCstFk();
                // Cleared, so the event from the setSelection below is taken as the setup event
                // and does not clear the divisions.
                spStdTouch=false;
                if (Utils.isDefined(stName)) {
                    spCStd.setSelection(Utils.getStdIndex(jsonSchool.getStdList(), stName));
                }
                if(Utils.isDefined(circular.getCdvFk())){
                    dvName=circular.getCdvFk();
                    // Divisions are built from the standard that is now selected; dvName then
                    // picks the matching division, or is dropped when that standard lacks it.
                    prepareDivList(spCStd.getSelectedItem()!=null ? ((Std) spCStd.getSelectedItem()).getStId() : null,spCDiv);
                }
            }
        }
    }

    /**
     * The submit button of the circular form, also reached through ACircularFragmentSubmitListener.
     * The clicked view is not used.
     */
    void submitCircularForm(TextInputEditText edtAsDesc, TextInputEditText edtAsTitle, Spinner spCFor,
                            Spinner spCStd, Spinner spCDiv, Circular circular, View v) {
        Runnable runnable1 = () -> {
            // Texts are read when submit is tapped, not while they are typed.
            strDoc = edtAsDoc.getText().toString();
            strDesc = edtAsDesc.getText().toString();
            strTitle = edtAsTitle.getText().toString();
            if(spCFor.getSelectedItem()!=null){
                strCFor=spCFor.getSelectedItem().toString();
            }
            if(Utils.isDefined(strCFor)){
                if(strCFor.equalsIgnoreCase(getActivity().getResources().getString(R.string.cStudent))){
                    if(spCStd.getSelectedItem()!=null){
                        // For a student circular, stName and dvName become the display values and
                        // stFk and dvFk the ids; the request sends all four.
                        stName = String.valueOf(((Std) spCStd.getSelectedItem()).getStStd());
                        stFk = String.valueOf(((Std) spCStd.getSelectedItem()).getStId());
                    }
                    if(spCDiv.getSelectedItem()!=null){
                        dvName = String.valueOf(((Div) spCDiv.getSelectedItem()).getdDiv());
                        dvFk=String.valueOf(((Div) spCDiv.getSelectedItem()).getdId());
                    }
                    // A student circular needs both a standard and a division; otherwise a toast
                    // names the one that is missing.
                    if(Utils.isDefined(stName) && Utils.isDefined(dvName)){
                        checkCircularData(edtAsTitle,edtAsDesc, circular);
                    }
                    else if(!Utils.isDefined(stName)){
                        Utils.showToast(getActivity(),getResources().getString(R.string.selStd));
                    }
                    else if(!Utils.isDefined(dvName)){
                        Utils.showToast(getActivity(),getResources().getString(R.string.selDiv));
                    }
                    else{
                        Utils.showToast(getActivity(),getResources().getString(R.string.selStdDiv));
                    }

                }
                else{
                    // Other audiences send no standard or division, since circularNwCalls only
                    // adds fields that are defined.
                    stName = null;
                    dvName = null;
                    stFk=null;
                    dvFk=null;
                    checkCircularData(edtAsTitle,edtAsDesc, circular);
                }
            }
            else{
                Utils.showToast(getActivity(), getResources().getString(R.string.selCFor));
            }
        };
        postRunnable(runnable1);
    }

    private void checkCircularData(TextInputEditText edtAsTitle, TextInputEditText edtAsDesc, Circular circular){
        // Proceeds only when Utils.notEmptyEDT accepts both the title and the description; the
        // dialog stays open otherwise.
        if(Utils.notEmptyEDT(edtAsTitle,strTitle)){
            if(Utils.notEmptyEDT(edtAsDesc,strDesc)){
                if(isSwipe){
                    if(srlSwipe.isRefreshing()){
                        srlSwipe.setRefreshing(false);
                    }
                }
                if(alertDialog !=null){
                    alertDialog.dismiss();
                }
                // A null circular means an add, which always sends scFk "1"; an update sends the
                // scFk prefilled from the circular.
                if(circular==null){
                    scFk="1";
                    // A null loadType makes circularNwCalls show the progress dialog.
                    checkNetwork("add",null);
                }
                else{
                    checkNetwork("update",null);
                }
            }
        }
    }

    private void prepareDivList(String stFk,Spinner spCDiv){
        Runnable runnable =()->{
            if (Utils.isDefined(stFk)) {
                if (jsonSchool != null && Utils.isListNotEmpty(jsonSchool.getDivList())) {
                    for (Div div : jsonSchool.getDivList()) {
                        // Ids are compared as integers, so "3" matches a dstFk of "03"; a
                        // non-numeric id throws NumberFormatException.
                        if (Integer.parseInt(div.getDstFk()) == Integer.parseInt(stFk)) {
                            divList.add(div);
                        }
                    }
                }
            }
            // A division name that this standard lacks is dropped, so that the submit asks for one.
            if (Utils.getCDivIndex(divList, dvName) == 0) {
                dvName = null;
            }
            // With no matching divisions the spinner keeps no adapter, so submit reports that a
            // division is needed.
            if (Utils.isListNotEmpty(divList)) {
                divAdapter = new SpDivAdapter(getActivity(), divList);
                divPAdapter=new PromptAdapter(divAdapter, R.layout.promptdiv, getActivity());
                spCDiv.setAdapter(divPAdapter);
                if (Utils.isDefined(dvName)) {
                    spCDiv.setSelection(Utils.getCDivIndex(divList, dvName));
                }
            }
        };
        postRunnable(runnable);
    }

    private void openFilePicker(){
        // Storage read and write access are asked for through Dexter; StoragePermissionListener
        // opens the picker once both are granted.
        postRunnable(()-> Dexter.withContext(getActivity())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new StoragePermissionListener(this)).check());
    }

    /**
     * If the username or token is missing, the user is asked to log in again. If there is no
     * internet, no request is made: the swipe spinner stops, and a load-more gives back its page.
     */
    private void checkNetwork(String type,String loadType){
        postRunnable(()-> {
            if(Utils.isDefined(aUsName) && Utils.isDefined(token)){
                if (Utils.checkInternet(getActivity())) {
                    circularNwCalls(type,loadType);
                } else {
                    // The offline branch only stops the spinner; no message is shown.
                    if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                    isSwipe=false;
                    if ("load_more".equalsIgnoreCase(loadType)) {
                        offset = offset - 30;
                        disableProgressBar();
                    }
                }
            } else{
                if (srlSwipe.isRefreshing()) srlSwipe.setRefreshing(false);
                isSwipe=false;
                // Missing credentials end the flow with a login-again dialog for the admin role.
                Utils.logoutDialog(getActivity(),"admin",getResources().getString(R.string.loginAgain), getResources().getString(R.string.tokenNull));
            }
        });
    }

    private void circularNwCalls(String type,String loadType){

        Retrofit retrofit=RetrofitClient.getRetrofit();
        RetrofitInterface apiService=retrofit.create(RetrofitInterface.class);
        HashMap<String,String> headers=new HashMap<>();
        // The stored token goes in the APP-PRIVATE-TOKEN header of every request.
        headers.put("APP-PRIVATE-TOKEN",token);

        Map<String, RequestBody> values = new Hashtable<>();
        values.put("aUsName", Utils.toRequestBody(aUsName));
        // Every request carries the admin's username and the finyear saved in preferences.
        values.put("finyear", Utils.toRequestBody(Utils.getFromPrefs(getActivity(), "finyear")));
        Call<JsonCirculars> nwCall=null;
        MultipartBody.Part body=null;
        // A get asks for the admin's page: offset rows skipped and at most 30 returned, with no
        // file part.
        if(type.equalsIgnoreCase("get")){
            values.put("type",Utils.toRequestBody("admin"));
            values.put("offset", Utils.toRequestBody(String.valueOf(offset)));
            values.put("limit", Utils.toRequestBody(String.valueOf(30)));
            nwCall=apiService.getACircular(headers,values,null);
        }
        else{
            // An add or update sends its type as "add" or "update"; both go through addCircular.
            values.put("type",Utils.toRequestBody(type));
            values.put("scFk",Utils.toRequestBody(scFk));
            values.put("cFor",Utils.toRequestBody(strCFor));
            values.put("cTitle",Utils.toRequestBody(strTitle));
            values.put("cDesc",Utils.toRequestBody(strDesc));
            if(type.equalsIgnoreCase("update")){
                // An update only sends cId when the prefill found one.
                if (Utils.isDefined(cId)){
                    values.put("cId",Utils.toRequestBody(cId));
                }
            }
            if(Utils.isDefined(stName)){
                values.put("cstFk",Utils.toRequestBody(stName));
            }
            if(Utils.isDefined(stFk)){
                values.put("stFk",Utils.toRequestBody(stFk));
            }
            if(Utils.isDefined(dvName)){
                values.put("cdvFk",Utils.toRequestBody(dvName));
            }
            if(Utils.isDefined(dvFk)){
                values.put("dvFk",Utils.toRequestBody(dvFk));
            }
            // The attachment is built from file when one was picked; a prefilled document name
            // alone keeps the stored document.
            if(file!=null){
                // The whole file is read into memory and sent under the form field cDoc with the
                // name kept in imagename.
                RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), Utils.getByteArrayFromFile(file));
                body=MultipartBody.Part.createFormData("cDoc", imagename, reqFile);
            }
            nwCall=apiService.addCircular(headers,values,body);
        }

        // A first_time load shows the progress dialog unless a swipe spinner is already running;
        // an add or update (null loadType) always shows it; a load_more shows none and relies on
        // the recycler's loading state.
        if(Utils.isDefined(loadType) && loadType.equalsIgnoreCase("first_time")){
            if(!isSwipe){
                pdialog=Utils.showProgressDialog(getActivity(),getResources().getString(R.string.dWait));
                pdialog.show();
            }
        }
        else if(!Utils.isDefined(loadType)){
            pdialog=Utils.showProgressDialog(getActivity(),getResources().getString(R.string.dWait));
            pdialog.show();
        }
        if(nwCall!=null){
            nwCall.enqueue(new Callback<JsonCirculars>() {
                @Override
                public void onResponse(Call<JsonCirculars> call, Response<JsonCirculars> result) {
                    // The dialog and the spinner are cleared before the isAdded check, so neither
                    // is left running after the fragment is gone.
                    Utils.dismissProgressdialog(pdialog);
                    isSwipe=false;
                    if(srlSwipe.isRefreshing()){
                        srlSwipe.setRefreshing(false);
                    }
                    if (!isAdded()) return;
                    if(result.isSuccessful()){
                        if(result.body()!=null){
                            if(Utils.isDefined(result.body().getStatus()) && (result.body().getStatus().equalsIgnoreCase("success"))){
                                if(type.equalsIgnoreCase("get")){
                                    // Example: 30 items sets allitemloaded to false, so more pages
                                    // may follow; 12 items or 0 items set it to true; more than 30
                                    // leaves it unchanged.
                                    if (result.body().getCircularList().size() == 0) {
                                        allitemloaded = true;
                                    } else if (result.body().getCircularList().size() <= 30) {
                                        if (result.body().getCircularList().size() < 30) {
                                            allitemloaded = true;
                                        } else if (result.body().getCircularList().size() == 30) {
                                            allitemloaded = false;
                                        }
                                    }
                                    if(Utils.isListNotEmpty(result.body().getCircularList())){
                                        // A first_time load replaces the list and sets a new
                                        // adapter; a load_more appends and notifies the existing
                                        // adapter.
                                        if(loadType.equalsIgnoreCase("first_time")){
                                            if(circularList!=null){
                                                circularList.clear();
                                            }
                                        }
                                        if(circularList!=null){
                                            circularList.addAll(result.body().getCircularList());
                                        }
                                        if(loadType.equalsIgnoreCase("first_time")){
                                            adapter = new CircularAdapter(circularList);
                                            ndsRecycler.setAdapter(adapter);
                                        }else{
                                            adapter.notifyDataSetChanged();
                                        }
                                        disableProgressBar();
                                    }else{
                                        // An empty page only shows a toast; the list keeps its
                                        // rows.
                                        Utils.showToast(getActivity(),getResources().getString(R.string.nodata));
                                    }
                                    disableProgressBar();
                                }else{
                                    // After a successful add or update the list is cleared and the
                                    // first page is loaded again.
                                    offset=0;
                                    disableProgressBar();
                                    Utils.clearData(circularList,adapter);
                                    checkNetwork("get","first_time");
                                }
                            }
                            else{
                                // The status was not "success": a load_more gives its page back,
                                // and the server's message is shown when it has one.
                                if ("load_more".equalsIgnoreCase(loadType)) offset = offset - 30;
                                disableProgressBar();
                                if(Utils.isDefined(result.body().getMessage())){
                                    Utils.showToast(getActivity(),result.body().getMessage());
                                }
                            }

                        } else{
                            // A successful response with no body.
                            if ("load_more".equalsIgnoreCase(loadType)) offset = offset - 30;
                            disableProgressBar();
                            Utils.showToast(getActivity(),getResources().getString(R.string.nullResp));
                        }
                    }
                    else{
                        // An HTTP error code is handed to Utils.showRCodeMessage for the admin
                        // role.
                        if ("load_more".equalsIgnoreCase(loadType)) offset = offset - 30;
                        disableProgressBar();
                        Utils.showRCodeMessage(getActivity(), "admin", result);
                    }
                }
                @Override
                public void onFailure(Call call, Throwable t) {
                    isSwipe=false;
                    // A failure also gives a load_more its page back; the error message is only
                    // shown while the fragment is attached.
                    if ("load_more".equalsIgnoreCase(loadType)) offset = offset - 30;
                    disableProgressBar();
                    if(srlSwipe.isRefreshing()){
                        srlSwipe.setRefreshing(false);
                    }
                    if (!isAdded()) return;
                    Utils.showErrorMessage(getActivity(),t,pdialog);
                }
            });
        }


    }

    private void disableProgressBar() {
        // Only acts once an adapter exists, that is after the first page with items was shown.
        if (adapter != null) {
            ndsRecycler.setLoading(false);
            ndsRecycler.setLoadingEnabled(false);
        }
    }

    private void enableProgressBar() {
        if (adapter != null) {
            ndsRecycler.setLoading(true);
            ndsRecycler.setLoadingEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // The swipe flag keeps the progress dialog away; the list is emptied at once and the first
        // page fetched again.
        isSwipe=true;
        offset=0;
        Utils.clearData(circularList,adapter);
        checkNetwork("get","first_time");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so no dialog outlives the view.
        Utils.dismissProgressdialog(pdialog);
        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        ActivityResultBus.getInstance().unregister(this);
    }

    /**
     * A result that AHomeActivity received, such as the picked document or the return from the
     * settings screen.
     */
    @Subscribe
    public void onActivityResultEvent(ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 3 runs the permission check and picker again; every other code goes to
        // pickFilesFactory with pickFilesCallback.
        if (requestCode == 3 ) {
            openFilePicker();
        } else
            pickFilesFactory.handleActivityResult(requestCode, resultCode, data, pickFilesCallback);
    }

    /**
     * Each outcome clears the previous document first, so a cancel or an error leaves the circular
     * without an attachment.
     */
    private final PickFilesStatusCallback pickFilesCallback = new PickFilesStatusCallback() {
        @Override
        public void onPickFileCanceled() {
            clearDoc();
            Utils.showToast(getActivity(), getResources().getString(R.string.filePickCancel));
        }

        @Override
        public void onPickFileError(ErrorModel errorModel) {
            clearDoc();
            Utils.showToastMessage(getActivity(), errorModel.getErrorMessage());
        }

        @Override
        public void onFilePicked(FileData fileData) {
            clearDoc();
            // A result without both a file and a uri leaves the document empty without a message.
            if (fileData.getFile() != null && fileData.getUri() != null) {
                file = fileData.getFile();
                // The field shows the full path, while the upload is named by imagename.
                edtAsDoc.setText(file.getPath());
                // The upload's name is the file name without its folders.
                imagename = file.getName();
            }
        }
    };

    /**
     * Drops the picked document, so the request goes without the cDoc part.
     */
    private void clearDoc() {
        edtAsDoc.setText("");
        file = null;
    }

}
