/*
 * Builds a cancelable bottom-sheet summary of an inscription price: the constructor inflates the
 * sheet, adds one numbered row per price detail with its sub-items, sets the total and wires the
 * buttons, and show() displays it. Pay and close both dismiss the sheet before notifying the
 * listener; a cancel through the dialog also reports onCancelClicked. The listener may be set
 * after construction, because the handlers read the field when they fire.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDetail;
import com.allefen.core_sportmaniacs.model.inscription.PriceDetailItem;
import com.allefen.view_commons.R;

public class FormSummary {
    private BottomSheetDialog dialog;
    private OnFormSummaryActionListener onFormSummaryActionListener;

    public FormSummary(Activity context, PriceData priceData) {
        dialog = new BottomSheetDialog(context);

        View sheet = LayoutInflater.from(context).inflate(R.layout.vc_dialog_summary, null);

        LinearLayout content = sheet.findViewById(R.id.content);
        // The pay callback receives the same PriceData the sheet was built from.
        sheet.findViewById(R.id.buttonPay).setOnClickListener(view -> {
            dialog.dismiss();
            if(onFormSummaryActionListener != null) {
                onFormSummaryActionListener.onPayClicked(priceData);
            }
        });
        sheet.findViewById(R.id.close).setOnClickListener(view -> {
            dialog.dismiss();
            if(onFormSummaryActionListener != null) {
                onFormSummaryActionListener.onCancelClicked();
            }
        });
        TextView total = sheet.findViewById(R.id.total);
        populateContent(content, priceData);
        populateTotal(priceData, total);

        dialog.setContentView(sheet);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialog -> {
            if(onFormSummaryActionListener != null) {
                onFormSummaryActionListener.onCancelClicked();
            }
        });
    }

    private void populateTotal(PriceData priceData, TextView textView) {
        // Total and currency are joined with no separator, so "25.00" and "€" show as "25.00€";
        // getPrice() must not be null here.
        textView.setText(priceData.getPrice().getTotal() + priceData.getPrice().getCurrency());
    }

    private void populateContent(LinearLayout content, PriceData priceData) {
        LayoutInflater inflater = LayoutInflater.from(content.getContext());

        if(priceData.getPrice() != null && priceData.getPrice().getList() != null) {
            // The counter rises only for non-null details, so a list [A, null, B] is numbered 1.
            // and 2. without a gap.
            int index = 1;
            for (PriceDetail priceDetail : priceData.getPrice().getList()) {
                if (priceDetail == null) {
                    continue;
                }
                populatePrice(content, inflater, priceDetail, index, priceData.getPrice().getCurrency());
                index++;
            }
        }
    }

    private void populatePrice(LinearLayout content, LayoutInflater inflater, PriceDetail priceDetail, int index, String currency) {
        ViewGroup viewSummary = (ViewGroup) inflater.inflate(R.layout.vc_summary_item, content, false);

        TextView i = viewSummary.findViewById(R.id.index);
        TextView t = viewSummary.findViewById(R.id.title);
        TextView p = viewSummary.findViewById(R.id.price);

        i.setText(String.valueOf(index)+".");// Falta soporte numeros romanos, etc..
        // A missing title shows as an empty string instead of leaving the row's old text.
        t.setText(priceDetail.getAdditional() != null ? priceDetail.getAdditional() : "");
        p.setText(priceDetail.getPrice() + currency);

        if(priceDetail.getItems() != null) {
            // Sub-items go inside the detail's own row, below its title and price, before the row
            // is added to the content.
            for (PriceDetailItem priceDetailItem : priceDetail.getItems()) {
                populateItem(viewSummary, inflater, priceDetailItem, currency);
            }
        }

        content.addView(viewSummary);
    }

    private void populateItem(ViewGroup viewSummary, LayoutInflater inflater, PriceDetailItem priceDetailItem, String currency) {
        View item = inflater.inflate(R.layout.vc_summary_subitem, viewSummary, false);
        TextView tt = item.findViewById(R.id.title);
        TextView pp = item.findViewById(R.id.price);

        tt.setText(priceDetailItem.getText());
        pp.setText(priceDetailItem.getPrice() + currency);

        viewSummary.addView(item);
    }

    public void show() {
        dialog.show();
    }

    public void setOnActionListener(OnFormSummaryActionListener onFormSummaryActionListener) {
        this.onFormSummaryActionListener = onFormSummaryActionListener;
    }

    public interface OnFormSummaryActionListener {
        void onPayClicked(PriceData priceData);
        void onCancelClicked();
    }
}
