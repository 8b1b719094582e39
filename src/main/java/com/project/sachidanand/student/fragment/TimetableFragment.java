/*
 * Lists the timetable entries for one day, standard and division, taken from the local database.
 * Those three keys come in through newInstance arguments and are read in onViewCreated. The list
 * is read on a background AsyncTask and shown in a recycler whose empty view is the no-data
 * layout. A load starts when the page becomes visible. Pull-to-refresh asks the host activity to
 * check the network.
 */
package com.project.sachidanand.student.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.project.sachidanand.R;
import com.project.sachidanand.admin.adapter.TimetableAdapter;
import com.project.sachidanand.db.DBTTMethods;
import com.project.sachidanand.models.TimeTable;
import com.project.sachidanand.student.activity.TimeTableListActivity;
import com.project.sachidanand.utils.NoDataRecyclerView;
import com.project.sachidanand.utils.Utils;

import java.util.List;

public class TimetableFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private NoDataRecyclerView noDataRecycler;
    private LinearLayout llProgressBar;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Keys copied from the arguments in onViewCreated; they stay null until then.
     */
    private String dayId=null;
    private String strFk = null;
    private String dvFk = null;
    private boolean isVisibleToUser;
    private boolean isLoaded=false;
    /**
     * Stays false, because it is final.
     */
    private final boolean isDataLoaded=false;

    public TimetableFragment() {
    }


    /**
     * Packs the three keys into arguments, so they survive the fragment being recreated.
     */
    public static TimetableFragment newInstance(String day_id, String strFk, String dvFk) {
        TimetableFragment f = new TimetableFragment();

        Bundle b = new Bundle();
        b.putString("dayId", day_id);
        b.putString("strFk", strFk);
        b.putString("dvFk", dvFk);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c_frg_tmtbl, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            dayId = getArguments().getString("dayId");
            strFk = getArguments().getString("strFk");
            dvFk = getArguments().getString("dvFk");
        }

        llProgressBar = view.findViewById(R.id.llProgressBar);
        refreshLayout=view.findViewById(R.id.noDataSrlSwipe);
        refreshLayout.setOnRefreshListener(this);

        LinearLayout llNodata = view.findViewById(R.id.llNodata);
        noDataRecycler = view.findViewById(R.id.noDataRecycler);
        noDataRecycler.setEmptyView(llNodata);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        noDataRecycler.setLayoutManager(llm);

        // Covers a page that is already visible when its view is created. isLoaded stops this path
        // from running twice.
        if(isVisibleToUser && !isLoaded){
            new getTimeTable(strFk,dayId,dvFk).execute();
            isLoaded=true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Unlike onViewCreated, this reloads from the database every time the page becomes visible
        // while attached.
        if (isVisibleToUser && isAdded()) {
            new getTimeTable(strFk,dayId,dvFk).execute();
            isLoaded=true;
        }
    }

    @Override
    public void onRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (getActivity() != null) {
            ((TimeTableListActivity) getActivity()).checkNetwork();
        }
    }

    /**
     * Reads the timetable off the main thread and shows the progress bar for the length of the
     * read.
     */
    private class getTimeTable extends AsyncTask<Void, Void, List<TimeTable>> {
        String stFk, dvFk;
        String dayNo;

        /**
         * The parameter order (standard, day, division) differs from the order passed to
         * getTimetable below.
         */
        getTimeTable(String stFk, String dayNo, String dvFk) {
            this.stFk = stFk;
            this.dayNo = dayNo;
            this.dvFk = dvFk;
        }

        @Override
        protected List<TimeTable> doInBackground(Void... params) {
            DBTTMethods ttDb=new DBTTMethods(getActivity());
            return ttDb.getTimetable(dayNo, stFk, dvFk);
        }

        @Override
        protected void onPreExecute() {
            Utils.showPBar(llProgressBar);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final List<TimeTable> ttList) {
            super.onPostExecute(ttList);
            Utils.dismissPBar(llProgressBar);
            // A fragment no longer attached shows nothing.
            if (!isAdded()) return;

            // A null or empty result gives a toast; the recycler's empty view covers the list
            // area.
            if (Utils.isListNotEmpty(ttList)) {
                TimetableAdapter adapter = new TimetableAdapter(ttList);
                noDataRecycler.setAdapter(adapter);
            } else {
                Utils.showToast(getActivity(),getResources().getString(R.string.nodata));
            }
        }
    }
}
