/*
 * Lets the user pick one payment option. The fragment reads the list from its host activity's
 * launch intent and shows it through a select-mode adapter. A tap on a card ends the host
 * SelectPaymentActivity with that option as the result. It binds its views in onCreateView, then
 * sets up the list and layout tweaks in onActivityCreated.
 */
package no.evralia.cardboard.main.payment.select;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.list.PaymentListListener;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class PaymentSelectFragment extends Fragment implements PaymentListListener {

    @BindView(R.id.payment_list_container)
    CoordinatorLayout paymentListContainer;
    @BindView(R.id.payment_list_recyclerview)
    RecyclerView paymentRecyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Starts empty, so the adapter gets an empty list when the intent carries no options extra.
     */
    private List<PaymentOption> paymentOptions;
    private Activity activity;

    public PaymentSelectFragment() {
        paymentOptions = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    private void setFitsSystemWindowProperty() {
        paymentListContainer.setFitsSystemWindows(false);
    }

    private void setTopMarginForRecyclerView() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) paymentRecyclerView.getLayoutParams();
        // Clears every margin on the RecyclerView, not only the top one.
        marginLayoutParams.setMargins(0, 0,0, 0);
        paymentRecyclerView.setLayoutParams(marginLayoutParams);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // The options must be extracted before configurePaymentList, which hands the current list
        // to the adapter. The view fields bound in onCreateView are already set by this point.
        extractPaymentOptionsFromIntent();
        configurePaymentList();
        setFitsSystemWindowProperty();
        setTopMarginForRecyclerView();
    }

    public void configurePaymentList() {
        layoutManager = new LinearLayoutManager(getActivity());
        // true selects select mode, in which the adapter shows no delete action and leaves cards
        // clickable.
        PaymentOptionsListAdapter paymentListAdapter = new PaymentOptionsListAdapter(true, this);
        paymentListAdapter.setPaymentOptions(paymentOptions);
        paymentRecyclerView.setAdapter(paymentListAdapter);
        paymentRecyclerView.setLayoutManager(layoutManager);
    }

    private void extractPaymentOptionsFromIntent() {
        if (activity.getIntent().hasExtra(SelectPaymentActivity.EXTRA_PAYMENT_OPTIONS)) {
            // The cast is unchecked. A wrong element type only fails later, when the adapter reads
            // an item.
            paymentOptions = (List<PaymentOption>) getActivity().getIntent().getSerializableExtra(SelectPaymentActivity.EXTRA_PAYMENT_OPTIONS);
        }
    }

    private void finishWithPaymentOption(PaymentOption paymentOption){
        // A host that is not SelectPaymentActivity makes this cast throw ClassCastException.
        SelectPaymentActivity selectActivity = (SelectPaymentActivity) getActivity();
        selectActivity.finishWithPaymentOption(paymentOption);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPaymentContentClicked(View v, PaymentOption paymentOption) {
        finishWithPaymentOption(paymentOption);
    }

    @Override
    public void onPaymentDeleteClicked(BorderlessProgressButton deleteButton, PaymentOption paymentOption) {
    }
}
