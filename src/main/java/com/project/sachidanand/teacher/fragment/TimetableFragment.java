/*
 * Shows one day's timetable entries for the given strFk and dvFk, read from the local SQLite
 * timetable store, as one page inside TimeTableListActivity. newInstance packs the day, strFk and
 * dvFk into arguments; onViewCreated reads them back and, once the page is visible, a getTimeTable
 * task queries the database off the main thread and fills the list. Tapping an entry and pulling
 * to refresh both call into the hosting TimeTableListActivity, so the fragment has to be hosted by
 * that activity.
 */
package com.project.sachidanand.teacher.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TimetableAdapter;
import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.teacher.activity.TimeTableListActivity;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.RecyclerItemClickListener;
import com.project.sachidanand.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimetableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private LinearLayout llProgressBar;
    private NoDataRecyclerView noDataRecycler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Copied from the arguments in onViewCreated; null before then and whenever arguments are
     * absent.
     */
    private String dayId = null, strFk = null, dvFk = null;
    /**
     * isDataLoaded is set when a query finishes, whether or not it found rows, so each page
     * queries the database at most once per fragment instance unless a query is still pending.
     */
    private boolean isVisibleToUser, isLoaded = false, isDataLoaded = false;
    /**
     * Holds the rows behind the adapter so a tap position maps to the same entry; starts empty and
     * is replaced only by a non-empty result.
     */
    private List<TimeTable> timeTableList = new ArrayList<>();

    public static TimetableFragment newInstance(String day_id, String strFk, String dvFk){
        TimetableFragment f = new TimetableFragment();
        Bundle b = new Bundle();
        b.putString("dayId", day_id);
        b.putString("strFk", strFk);
        b.putString("dvFk", dvFk);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.c_frg_tmtbl, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null){
            dayId   = getArguments().getString("dayId");
            strFk   = getArguments().getString("strFk");
            dvFk    = getArguments().getString("dvFk");
        }
        //Initializing Progress bar
        llProgressBar   = view.findViewById(R.id.llProgressBar);
        //Initializing SwipeRefresh Layout
        refreshLayout   = view.findViewById(R.id.noDataSrlSwipe);
        refreshLayout.setOnRefreshListener(this);
        LinearLayout llNodata   = view.findViewById(R.id.llNodata);
        noDataRecycler          = view.findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecycler.setLayoutManager(llm);

        // Handles a visibility hint received before the fragment was added, when
        // setUserVisibleHint could not start the query.
        if(isVisibleToUser && !isLoaded){
            if(!isDataLoaded) {
                getTimeTable getTT = new getTimeTable(strFk, dayId, dvFk);
                getTT.execute();
            }
            isLoaded = true;
        }

        noDataRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), noDataRecycler, new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View childView, int position){
                // The list check keeps a tap made before any rows loaded from indexing an empty
                // list; the cast needs the host to be TimeTableListActivity.
                if(Utils.isListNotEmpty(timeTableList) && getActivity() != null){
                    ((TimeTableListActivity)getActivity()).callTTDialog(timeTableList.get(position));
                }
            }
            @Override
            public void onItemLongPress(View childView, int position){}
        }));
    }

    //When page has scrolled in fragment check whether it's visible to user or not.
    //If fragment is visible and is not already loaded than load the Time-Table
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A hint before the fragment is added only records visibility; onViewCreated then starts
        // the query.
        if(isVisibleToUser && isAdded()){
            if(!isDataLoaded) {
                getTimeTable getTT = new getTimeTable(strFk, dayId, dvFk);
                getTT.execute();
            }
            isLoaded = true;
        }
    }

    @Override
    public void onRefresh(){
        //Stopping the refresh indicator
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if(getActivity() != null){
            ((TimeTableListActivity) getActivity()).getTTs("get");
        }
    }

    //Display all the Time Table of a DayId
    private class getTimeTable extends AsyncTask<Void, Void, List<TimeTable>>{

        /**
         * Keys captured at construction, so the query uses the values given when the task was
         * created.
         */
        String stFk, dayNo, dvFk;

        getTimeTable(String stFk, String dayNo, String dvFk){
            this.stFk   = stFk;
            this.dayNo  = dayNo;
            this.dvFk   = dvFk;
        }

        @Override
        protected List<TimeTable> doInBackground(Void... params){
            // Runs on a background thread, with DBTTMethods built from the activity that is
            // current at that moment.
            DBTTMethods db = new DBTTMethods(getActivity());
            // Argument order differs from the constructor: day first, then stFk, then dvFk.
            return db.getTimetable(dayNo, stFk, dvFk);
        }

        @Override
        protected void onPreExecute(){
            // Shown on the UI thread before the background query starts.
            Utils.showPBar(llProgressBar);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<TimeTable> ttList){
            super.onPostExecute(ttList);
            Utils.dismissPBar(llProgressBar);
            // Marked loaded even for an empty result or a detached fragment, so an empty day is
            // not queried again by later visibility hints.
            isDataLoaded = true;
            // After detaching, getResources and the recycler cannot be used, so the result is
            // dropped.
            if(!isAdded()) return;
            // An empty or null result leaves timeTableList and any existing adapter unchanged and
            // only shows the no-data toast.
            if(Utils.isListNotEmpty(ttList)){
                timeTableList = ttList;
                TimetableAdapter adapter = new TimetableAdapter(timeTableList);
                noDataRecycler.setAdapter(adapter);
            }else{
                Utils.showToast(getActivity(), getResources().getString(R.string.nodata));
            }
        }
    }
}
