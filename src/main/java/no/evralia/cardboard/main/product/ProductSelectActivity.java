/*
 * Screen that lists the products of one PermitProductGroup and starts a purchase for the one the
 * user taps. The group arrives as a Serializable extra built by createLaunchIntent. onCreate reads
 * it, inflates the layout, sets the toolbar title from the group's category, and feeds the group's
 * products to a ProductAdapter with this activity as listener. A tap opens ProductPurchaseActivity
 * for result, and a successful purchase is passed back to this screen's caller before the screen
 * closes.
 */
package no.evralia.cardboard.main.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.product.group.PermitCategory;
import no.evralia.cardboard.main.product.group.PermitProductGroup;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;

public class ProductSelectActivity extends AppCompatActivity implements ProductListListener {
    private static int REQUEST_CODE_PRODUCT_PURCHASE = 101;

    private static String EXTRA_PERMIT_PRODUCT = "EXTRA_PERMIT_PRODUCT";

    private PermitProductGroup permitProductGroup;
    private PermitCategory permitCategory;
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    public static Intent createLaunchIntent(Context context, PermitProductGroup permitProductGroup) {
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_PERMIT_PRODUCT, permitProductGroup);
        Intent intent = new Intent(context, ProductSelectActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent content is read first because configureToolbar needs permitCategory.
        // setContentView in bindViews must run before the toolbar and the list are configured,
        // since both use views it looks up.
        retrieveIntentContent();
        bindViews();
        configureToolbar();
        configurePermitGroupList();
    }

    private void retrieveIntentContent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_PERMIT_PRODUCT)) {
            permitProductGroup = (PermitProductGroup) extras.get(EXTRA_PERMIT_PRODUCT);
            // A missing extra or category leaves these fields null, and the toolbar then passes a
            // null title to ActionBarManager.
            if (permitProductGroup != null && permitProductGroup.category != null) {
                permitCategory = permitProductGroup.category;
            }
        }
    }

    private void bindViews() {
        setContentView(R.layout.product_select);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.product_group_recycler);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        String title = permitCategory != null ? permitCategory.startActionText : null;
        ActionBarManager.configure(getSupportActionBar(), title, true);
    }

    private void configurePermitGroupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Expects permitProductGroup to be set, meaning the activity was launched through
        // createLaunchIntent with a non-null group. A null products list is tolerated by the
        // adapter and shows no rows.
        ProductAdapter productAdapter = new ProductAdapter(permitProductGroup.products, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    public void onProductClicked(View v, PermitProduct permitProduct) {
        Intent intent = ProductPurchaseActivity.createLaunchIntent(this, permitCategory, permitProduct);
        startActivityForResult(intent, REQUEST_CODE_PRODUCT_PURCHASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful purchase is forwarded, with its result data, to whoever started this
        // screen. A cancelled purchase leaves the user on the product list.
        if (requestCode == REQUEST_CODE_PRODUCT_PURCHASE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Returning false for any other item lets the framework and other handlers process
                // it.
                result = false;
        }
        return result;
    }
}
