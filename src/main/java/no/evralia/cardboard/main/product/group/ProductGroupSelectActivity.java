/*
 * Shows the product groups from its launch Intent as a list and routes a tap on a group. A group
 * with several products opens a product selection screen, a group with one product opens the
 * purchase screen directly, and an empty group does nothing. Both child screens are started for a
 * result. A RESULT_OK from either is passed back unchanged to the screen that started this one,
 * which then closes, while other results leave it open.
 */
package no.evralia.cardboard.main.product.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.product.ProductSelectActivity;
import no.evralia.cardboard.main.product.group.list.ProductGroupAdapter;
import no.evralia.cardboard.main.product.group.list.ProductGroupListListener;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;

public class ProductGroupSelectActivity extends AppCompatActivity implements ProductGroupListListener {

    private static final int REQUEST_CODE_PRODUCT_SELECT = 101;
    private static final int REQUEST_CODE_PRODUCT_PURCHASE = 102;
    /**
     * Key under which createLaunchIntent stores the group list and retrieveIntentContent reads it
     * back.
     */
    private static String EXTRA_PERMIT_PRODUCT_GROUP = "EXTRA_PERMIT_PRODUCT_GROUP";
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ArrayList<PermitProductGroup> permitProductGroups;

    public static Intent createLaunchIntent(Context context, ArrayList<PermitProductGroup> permitProductGroups) {
        Intent intent = new Intent(context, ProductGroupSelectActivity.class);
        // With a null list no extra is added, so the activity later finds no key and hands the
        // adapter a null list.
        if (permitProductGroups != null) {
            intent.putExtra(EXTRA_PERMIT_PRODUCT_GROUP, permitProductGroups);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_group_select);
        // Views are bound first because the toolbar and list setup both use them, and the intent
        // is read before the list is built so the adapter receives the groups.
        bindViews();
        configureToolbar();
        retrieveIntentContent();
        configurePermitGroupList();
        FbAnalytics.logShowSelectProductCategory(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the toolbar's home arrow is handled, by closing the screen; returning false leaves
        // other items to the framework.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = false;
        }

        return result;
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.product_group_recycler);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.product_shop_title), true);
    }

    private void retrieveIntentContent() {
        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey(EXTRA_PERMIT_PRODUCT_GROUP)) {
            // Unchecked cast of the Serializable extra back to the list type that
            // createLaunchIntent stored.
            permitProductGroups = (ArrayList<PermitProductGroup>) extras.get(EXTRA_PERMIT_PRODUCT_GROUP);
        }
    }

    private void configurePermitGroupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ProductGroupAdapter productGroupAdapter = new ProductGroupAdapter(permitProductGroups, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(productGroupAdapter);
    }

    @Override
    public void onProductGroupClicked(View view, PermitProductGroup productGroup) {
        // products must be non-null. For example, 3 products open the selection screen, 1 opens
        // the purchase screen, and 0 is ignored.
        if (productGroup.products.size() > 1) {
            Intent intent = ProductSelectActivity.createLaunchIntent(this, productGroup);
            startActivityForResult(intent, REQUEST_CODE_PRODUCT_SELECT);
        } else if (!productGroup.products.isEmpty()) {
            Intent intent = createProductPurchaseIntent(this, productGroup);
            startActivityForResult(intent, REQUEST_CODE_PRODUCT_PURCHASE);

        }
    }

    public static Intent createProductPurchaseIntent(Context context, PermitProductGroup productGroup) {
        // Guards direct callers of this public helper: a group with 0 or 2 products throws instead
        // of picking a product.
        if (productGroup.products.size() != 1) {
            throw new IllegalStateException("Product purchase can only be launched if group has ONE product.");
        }
        PermitCategory category = productGroup.category;
        PermitProduct permitProduct = productGroup.products.get(0);
        return ProductPurchaseActivity.createLaunchIntent(context, category, permitProduct);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful child result is forwarded with its data, and this screen closes so
        // that result reaches its own launcher; unknown request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PRODUCT_SELECT:
                case REQUEST_CODE_PRODUCT_PURCHASE:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    return;
            }
        }
    }
}
