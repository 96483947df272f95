/*
 * Renders an inbox as one flat list that mixes date header entries and message entries, choosing
 * the row layout from the runtime type of each element. getItemViewType tests for inbox_header,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element back to
 * that type, so every non-header element must be an Inbox_content_items. Message rows show a link
 * tab and a document tab only when the message has that data. Clicks on those tabs go to the
 * listener registered through EventListenerInboxItemClicked, which must be set before a tab is
 * tapped. Header text is the received date reformatted by getFormattedDate.
 */
package ae.quadebex.smartrace.adapters;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.interfaces.EventListenerInboxItemClicked;
import ae.quadebex.smartrace.models.InboxList;
import ae.quadebex.smartrace.models.Inbox_content_items;
import ae.quadebex.smartrace.models.inbox_header;
import ae.quadebex.smartrace.utils.Constants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<InboxList> list;
    private EventListenerInboxItemClicked listener;

    public InboxAdapter(List<InboxList> list){
        this.list = list;
    }

    /**
     * Registers the receiver of link and document tab clicks; the method has the same name as the
     * listener interface.
     */
    public void EventListenerInboxItemClicked(EventListenerInboxItemClicked listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View itemView = inflater.inflate(R.layout.item_inbox_header, parent, false);
            return new VHHeader(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_inbox, parent, false);
            return new VHItem(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which matches the element type because both come from
        // the same instanceof test in getItemViewType.
        if (holder instanceof VHHeader) {
            final inbox_header currentItem = (inbox_header) list.get(position);
            VHHeader VHheader = (VHHeader) holder;
            VHheader.txtTitle.setText(getFormattedDate(currentItem.getHeader()));
        } else if (holder instanceof VHItem) {
            final Inbox_content_items currentItem = (Inbox_content_items) list.get(position);
            VHItem VHitem = (VHItem) holder;
            VHitem.txtName.setText(currentItem.getTitle());
            VHitem.txtDetails.setText(currentItem.getMsg_details());

            // Counts how many of the two attachments (link and document) are missing; a count of 2
            // hides the whole attachment area.
            int no_of_values_zero =0;
            // Everything is made visible first because holders are recycled; a row whose tabs were
            // hidden for an earlier message would otherwise keep them hidden.
            VHitem.view_horizontal1.setVisibility(View.VISIBLE);
            VHitem.ll_document_view.setVisibility(View.VISIBLE);
            VHitem.tv_document_tab.setVisibility(View.VISIBLE);
            VHitem.tv_link_tab.setVisibility(View.VISIBLE);
            VHitem.tv_document_tab.setText(currentItem.getDocumentName());
            VHitem.tv_link_tab.setText(currentItem.getExternalLinkName());

            // A link counts as missing when it is null, empty, or the literal text "null".
            if (currentItem.getExternalLink() == null
                    || currentItem.getExternalLink().length() == 0
                    || currentItem.getExternalLink().equals("null")) {
                VHitem.tv_link_tab.setVisibility(View.GONE);
                no_of_values_zero++;
            }

            // The document tab depends on the extension, not the name, so a message that has a
            // document name but no extension still hides the tab.
            if (currentItem.getDocumentExtension() == null
                    || currentItem.getDocumentExtension().length() == 0
                    || currentItem.getDocumentExtension().equals("null")) {
                VHitem.tv_document_tab.setVisibility(View.GONE);
                no_of_values_zero++;
            }

            // Example: a message with neither a link nor an extension increments the counter
            // twice, so ll_document_view and view_horizontal1 are both hidden; when only one of
            // them is missing, only that one tab is hidden.
            if(no_of_values_zero == 2){
                VHitem.ll_document_view.setVisibility(View.GONE);
                VHitem.view_horizontal1.setVisibility(View.GONE);
            }

            // Listeners are rebound on every bind so each click uses the message captured in
            // currentItem for this row, not the message the holder showed before.
            VHitem.tv_link_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.clickLinkButton(currentItem.getExternalLink());
                }
            });

            VHitem.tv_document_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the message id together with the document extension and name;
                    // fetching the document is left to the listener.
                    listener.clickDocumentButton(currentItem.getId(),currentItem.getDocumentExtension(),currentItem.getDocumentName());
                }
            });
        }
    }

    /**
     * Parses the text with Constants.DATE_TIME in the device locale, then reprints it in the
     * Arabic locale as weekday, two-digit day, month name, and 12-hour time with an AM/PM marker.
     * If parsing fails, the original text is returned unchanged so the header still shows
     * something.
     */
    public String getFormattedDate(String date_received_format) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(Constants.DATE_TIME,
                Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, dd MMMM, hh:mm a", new Locale("ar"));
        try {
            Date convertedDate = inputFormat.parse(date_received_format);
            return outputFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return date_received_format;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else
        return TYPE_ITEM;
    }

    /**
     * A position is a header exactly when its element is an inbox_header instance; no separate
     * index of headers is kept.
     */
    private boolean isPositionHeader(int position) {
        return list.get(position) instanceof inbox_header;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VHHeader extends RecyclerView.ViewHolder {
        TextView txtTitle;

        VHHeader(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtHeader);

        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView txtName,txtDetails;
        TextView tv_document_tab,tv_link_tab;
        LinearLayout ll_document_view;
        View view_horizontal1;

        VHItem(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.tv_msg_title);
            txtDetails = itemView.findViewById(R.id.tv_msg_des);
            tv_link_tab = itemView.findViewById(R.id.tv_link_tab);
            tv_document_tab = itemView.findViewById(R.id.tv_document_tab);
            ll_document_view = itemView.findViewById(R.id.ll_document_view);
            view_horizontal1 = itemView.findViewById(R.id.view_horizontal1);
        }
    }

}
