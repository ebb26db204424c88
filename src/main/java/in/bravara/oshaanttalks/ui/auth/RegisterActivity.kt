/*
 * Shows a sign-up form, loads the list of locations from the server into a spinner, and posts the
 * entered details as a registration request. onCreate starts an asynchronous Firebase instance-ID
 * fetch whose token is later sent as the "fcm" field, then calls getLocations; picking a spinner
 * entry stores that location's cid in selectedProduct. The register button requires a network
 * connection and a chosen location, validateRegister requires four non-empty text fields, and
 * setRegister sends them with the location and token. A success response saves login state, user
 * id and username, closes this screen and opens MainActivity.
 */
package `in`.bravara.oshaanttalks.ui.auth

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import com.android.volley.Request
import com.android.volley.Response
import com.google.firebase.iid.FirebaseInstanceId

import `in`.bravara.oshaanttalks.R
import `in`.bravara.oshaanttalks.models.Category
import `in`.bravara.oshaanttalks.models.Customer
import `in`.bravara.oshaanttalks.models.Login
import `in`.bravara.oshaanttalks.sync.GsonRequest
import `in`.bravara.oshaanttalks.ui.MainActivity
import `in`.bravara.oshaanttalks.ui.base.BaseActivity
import `in`.bravara.oshaanttalks.utils.AppUtils
import `in`.bravara.oshaanttalks.utils.PreferenceUtils

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    // Set by the Firebase instance-ID callback; empty until then, or when the fetch failed or the
    // screen opened offline.
    private var token: String = ""
    // Appended to by getLocations and never cleared; the spinner's selection listener reads it by
    // position, so its order must match the adapter built over this same list.
    var getProduct: ArrayList<Category> = ArrayList()
    var progresRing: ProgressDialog? = null
    var alertdialog: AlertDialog.Builder? = null
    // cid of the chosen location. It stays null until an entry with a non-empty cid is selected,
    // and setRegister's !! relies on the button handler having rejected null.
    var selectedProduct: String? = null
    var adapter: ArrayAdapter<Customer>? = null
    var location: String? = null
    var tv: AppCompatAutoCompleteTextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        progresRing = ProgressDialog(this@RegisterActivity)
        alertdialog = AlertDialog.Builder(this@RegisterActivity)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        enableDisplayHomeAsUp()

        // The token is only requested when online; offline it stays empty and registration sends
        // an empty "fcm" value.
        if (AppUtils.isNetworkConnected(this)) {

            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener

                }
                // This callback can arrive after the user taps Register, in which case the request
                // has already gone out with the empty token.
                token = task.result!!.token

            }
        } else AppUtils.alertDialog(this);


        toolbar.setTitle("REGISTRATION");
        toolbar.setTitleTextAppearance(this, R.style.RobotoBoldTextAppearance);

        btnRegister.setOnClickListener {
            if (AppUtils.isNetworkConnected(this)) {
                // A cid of "0" counts as no choice, alongside null, so a placeholder entry cannot
                // be submitted.
                if (selectedProduct == null || selectedProduct == "0") {
                    Toast.makeText(this@RegisterActivity, " Choose a Location", Toast.LENGTH_SHORT).show()
                } else {
                    validateRegister()
                }
            } else {
                AppUtils.alertDialog(this);
            }
        }

        getLocations();

    }

    fun location() {

        val queue = AppUtils.requestQueue(this)

        queue.add(GsonRequest(
                Request.Method.POST,
                "http://api.example/webservice/Catalog/getAllCustomer",
                Array<Customer>::class.java,
                null,
                Response.Listener {
                },
                Response.ErrorListener {

                }
        ))

    }

    // Checks etName, etNumber, etEmail and etPassword in that order. The first empty field gets a
    // toast and stops the chain, so only one message shows per tap.
    private fun validateRegister() {
        val name = etName.text.toString()
        val phone = etNumber.text.toString()
        val email = etPassword.text.toString()
        val passwords = etEmail.text.toString()
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "enter your username", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "enter your phone", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(passwords)) {
            Toast.makeText(this, "enter your email", Toast.LENGTH_LONG).show()
        } else if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "enter your password", Toast.LENGTH_LONG).show()
        } else
            setRegister()
    }

    // Reads the fields again instead of taking them from validateRegister, then sends them with
    // selectedProduct and token as the request's key-value map.
    fun setRegister() {

        showProgress();

        val queue = AppUtils.requestQueue(this)

        val BASE_URL = AppUtils.API_URL + "SignupData"


        val name = etName.text.toString()
        val phone = etNumber.text.toString()
        val password = etPassword.text.toString()
        val email = etEmail.text.toString()


        val map: HashMap<String?, String?> = HashMap()

        map["name"] = name
        map["phone"] = phone
        map["email"] = email
        map["password"] = password
        map["location"] = selectedProduct!!
        map["fcm"] = token

        queue.add(GsonRequest(
                Request.Method.POST,
                BASE_URL,
                Login::class.java,
                map,
                Response.Listener<Login?> {
                    // A null body shows nothing and only dismisses the progress dialog below.
                    if (it != null) {

                        // success is checked against true and false separately, so a null flag
                        // leaves the user on this screen with no message.
                        if (it.success == true) {

                            // The !! on userid and username throws if a success response omits
                            // either one.
                            AppUtils.setLogin(this, true, name, password)
                            PreferenceUtils.setUserId(this, it.userid!!)
                            PreferenceUtils.setUsername(this, it.username!!)
                            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()

                            finish()
                            MainActivity.start(this@RegisterActivity)

                        } else if (it.success == false) {


                            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                    // Runs for every non-error response, whatever the success flag says.
                    hideProgress()
                },
                Response.ErrorListener {
                    hideProgress()
                    // The error toast is skipped when Volley passes a null error, but the dialog
                    // is still hidden first.
                    if (!(it == null)) {
                        Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
                    }

                }
        ));
    }

    fun getLocations() {
        var queue = AppUtils.requestQueue(this)
        var BASE_URL = AppUtils.API_URL + "Location"
        queue.add(GsonRequest(Request.Method.GET,
                BASE_URL,
                Array<Category>::class.java,
                null,
                object : Response.Listener<Array<Category>> {

                    override fun onResponse(response: Array<Category>?) {
                        if (response != null) {
                            // Adds the whole response in server order, so spinner position n maps
                            // to getProduct[n].
                            getProduct.addAll(response.toList())
                            var adapter: SpinnerAdapter = object : SpinnerAdapter(
                                    this@RegisterActivity,
                                    getProduct
                            ) {
                            }
                            acsProduct.setAdapter(adapter);
                            adapter.notifyDataSetChanged()
                        }

                        // The listener is attached even when the response was null; getProduct is
                        // then empty and no item can be selected.
                        if (acsProduct != null) {
                            acsProduct.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {


                                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                                    val proId = getProduct[p2].cid
                                    // An entry with an empty cid only shows a toast and keeps the
                                    // previous selectedProduct.
                                    if (proId.isNullOrEmpty()) {
                                        Toast.makeText(this@RegisterActivity, " No Location to choose", Toast.LENGTH_SHORT).show()
                                    } else {
                                        selectedProduct = getProduct[p2].cid
                                    }

                                }

                                override fun onNothingSelected(p0: AdapterView<*>?) {

                                }
                            });

                        }
                    }
                },
                Response.ErrorListener {
                    // On failure the spinner stays empty and selectedProduct stays null, so the
                    // register button keeps refusing.
                    Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show()
                }))

    }
    companion object {

        /**
         * Starts the screen from any Context without passing extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))

        }
    }
}
