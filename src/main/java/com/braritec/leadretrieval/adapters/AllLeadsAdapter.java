/*
 * Binds a list of leads to RecyclerView rows that show each lead's first name, email and a
 * first-letter header, and provides letter sections for a fast-scroll index. onBindViewHolder
 * colors and styles the name by the lead's sync flag and shows the letter header only where the
 * initial differs from the previous row. Row taps go to the OnViewClickListener given at
 * construction. getSections builds the section letters and fills mSectionPositions, which
 * getPositionForSection reads, so getSections must run first. Every lead needs a non-empty first
 * name, because its first character is taken without a check.
 */
package com.braritec.leadretrieval.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AllLeadsAdapter extends RecyclerView.Adapter<AllLeadsAdapter.ViewHolder> implements SectionIndexer {
    /**
     * The constructor and updateAdapter store the list they are given rather than a copy, so later
     * changes to the caller's list appear once the adapter is notified.
     */
    ArrayList<AllLeads> leads = new ArrayList<>();
    Context mContext;
    OnViewClickListener onViewClickListener;
    /**
     * getSections fills this list: entry k holds the adapter position of the first lead whose
     * first name starts with section k's letter.
     */
    private ArrayList<Integer> mSectionPositions;

    public AllLeadsAdapter(Context context, ArrayList<AllLeads> leadModelArrayList, OnViewClickListener onViewClickListener){
        this.mContext = context;
        this.leads = leadModelArrayList;
        this.onViewClickListener = onViewClickListener;
    }

    public void updateAdapter(ArrayList<AllLeads> leadModelArrayList){
        this.leads = leadModelArrayList;
        // Every row is rebound because no finer change information is given.
        this.notifyDataSetChanged();
    }
    @Override
    public AllLeadsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_leaders,parent,false);
        return new AllLeadsAdapter.ViewHolder(itemView);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final AllLeads lead = leads.get(position);
        // The header keeps the letter's original case, while the visibility check below compares
        // upper-cased letters.
        String firstLetter = lead.getFirstName().substring(0, 1);
        holder.tvHeaderTxt.setText(firstLetter);
        holder.tvName.setText(lead.getFirstName());
        holder.tvEmail.setText(lead.getEmail());

        // Both branches set color and font because row views are recycled, and a previous lead's
        // styling would otherwise carry over.
        if(lead.getIsSync().equalsIgnoreCase(Globals.PrefConstants.SYNC_TRUE)){
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.redColor));
            ViewUtils.FontUtils.applyFonts(mContext, Globals.FONT_BOLD, holder.tvName);
        }else {
            holder.tvName.setTextColor(ContextCompat.getColor(mContext, R.color.blackColor));
            ViewUtils.FontUtils.applyFonts(mContext, Globals.FONT_REGULAR, holder.tvName);
        }

        // Show the letter header only on the first item of each initial letter
        if (position > 0) {
            // With "anna", "Alex", "Bob", row 1 hides its header because "A" equals "A", and row 2
            // shows "B". Every branch sets visibility for the same recycling reason as above.
            String previousName = leads.get(position-1).getFirstName();
            String previousCharacter = previousName.substring(0, 1).toUpperCase();
            String currentCharacter = lead.getFirstName().substring(0, 1).toUpperCase();
            if (previousCharacter.equals(currentCharacter)) {
                holder.tvHeaderTxt.setVisibility(View.GONE);
            } else {
                holder.tvHeaderTxt.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvHeaderTxt.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position and lead captured when this row was bound.
                onViewClickListener.onViewClick(position, lead);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return leads.size();
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<String>(26);
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0, size = leads.size(); i < size; i++) {
            // For "Anna", "Alex", "Bob" this gives sections ["A","B"] and positions [0,2]. A
            // letter that reappears after other letters keeps its first position because contains
            // skips it.
            String section = String.valueOf(leads.get(i).getFirstName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int i) {
        // Throws if getSections has not run yet or if i is outside the number of sections.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Every position maps to section 0.
        return 0;
    }

    /**
     * Looks up the row's views once, when the row is created, so binding does not search the view
     * tree each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView counterImage;
        TextView tvName,tvEmail,tvHeaderTxt;
        public ViewHolder(View itemView) {
            super(itemView);
            counterImage = itemView.findViewById(R.id.counterImgView);
            tvName = itemView.findViewById(R.id.tvName);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvHeaderTxt = itemView.findViewById(R.id.tvHeaderTxt);

        }
    }
    /**
     * The screen that owns the list implements this to react to a tapped row, receiving its
     * position and lead.
     */
    public interface OnViewClickListener{
        public void onViewClick(int pos, AllLeads model);
    }

}
