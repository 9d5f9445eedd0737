/*
 * Adapts a list of ItemRow objects to an Android list view, choosing one of five row layouts by
 * the name given through setListName. getView inflates a fresh row for each position and fills its
 * text and picture from the matching ItemRow getters. It then tags the view with the ItemRow's own
 * id. The name starts empty, so setListName must be called with one of the five names before the
 * list draws its rows.
 */
package com.evratec.saggezza.saggezzaemployeemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class ListRowAdapter extends BaseAdapter {

    private Context context;
    private List<ItemRow> list;
    /**
     * Selects the layout in getView; it is compared with equals, so case and spelling must match
     * exactly.
     */
    private String listName;

    public ListRowAdapter(Context context, List<ItemRow> list) {
        this.context = context;
        // The list is held by reference, not copied, so the count and rows follow later changes to
        // it once the view refreshes.
        this.list = list;
        listName="";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position serves as the ID; the ItemRow's own id is carried by the view tag instead.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView still shows the row it was made for, so every row is inflated
        // and filled anew.
        View v = null;
        System.out.println("LOOK HERE: parent.getId() = "+parent.getId());
        if (v==null) {
            if(getListName().equals("about_list")){ // This is for "About" Tab
                v = View.inflate(context, R.layout.itemrow_empabout, null);
                final TextView tvTitle = v.findViewById(R.id.listRowTitle);
                final TextView tvDesc = v.findViewById(R.id.listRowDesc);

                tvTitle.setText(list.get(position).getTitle());
                tvDesc.setText(list.get(position).getDescription());

            }
            else if(getListName().equals("teams_list")){  //This is for Teams Tab
                v = View.inflate(context, R.layout.itemrow_team, null);
                final TextView tvTeamId = v.findViewById(R.id.listRowTeamID);
                final TextView tvTeamOfficeId = v.findViewById(R.id.listRowOfficeID);
                final TextView tvTeamLeader = v.findViewById(R.id.listRowTeamLeader);
                tvTeamId.setText(list.get(position).getTeamId());
                tvTeamOfficeId.setText(list.get(position).getTeamOfficeId());
                tvTeamLeader.setText(list.get(position).getTeamLeader());

            }else if(getListName().equals("offices_list")){ //This is for Offices Tab
                v = View.inflate(context, R.layout.itemrow_office, null);
                final TextView tvOfficeName = v.findViewById(R.id.listRowOfficeName);
                final TextView tvOfficeTime = v.findViewById(R.id.listRowOfficeTime);
                final TextView tvOfficeManagerID = v.findViewById(R.id.listRowManagerID);
                final TextView tvOfficeID = v.findViewById(R.id.listRowOfficeID);
                tvOfficeName.setText(list.get(position).getOfficeName());
                tvOfficeTime.setText(list.get(position).getOfficeTime());
                tvOfficeManagerID.setText(list.get(position).getManagerId());
                tvOfficeID.setText(list.get(position).getOfficeId());

            }else if(getListName().equals("employees_list")){ //This is for Employees Tab
                // setImageBitmap receives whatever Bitmap the ItemRow holds, null included.
                v = View.inflate(context, R.layout.itemrow_employee, null);
                CircularImageView profilePicture = v.findViewById(R.id.listRowProfilePicture);
                TextView tvEmployeeName = v.findViewById(R.id.listRowEmployeeName);

                profilePicture.setImageBitmap(list.get(position).getProfilePicture());
                tvEmployeeName.setText(list.get(position).getName());

            }else if(getListName().equals("projects_list")){ //This is for Projects Tab
                // Project rows read getName, which only the ItemRow(int, String) and employee
                // constructors set.
                v = View.inflate(context, R.layout.itemrow_project, null);

                TextView tvProjectName = v.findViewById(R.id.listRowProjectName);


                tvProjectName.setText(list.get(position).getName());

            }
        }

        // If the list name matched none of the five branches, v is still null here and setTag
        // throws a NullPointerException. The tag is ItemRow.getId(), so a row built as ItemRow(42,
        // "Design") is tagged 42 whatever its position.
        v.setTag(list.get(position).getId());
        return v;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName){
        this.listName = listName;
    }

}
