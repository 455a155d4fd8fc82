/*
 * Shows a letter-indexed list of countries that can be searched, and returns the tapped country to
 * the caller as the activity result. initData takes the country list from the launching intent, or
 * fetches it over HTTP if the intent has none. Either way, loadAllCountry turns each bean into a
 * CountryEntity and hands the list to the adapter. Typing, the keyboard search action and the
 * search button all run searchContent. It filters the held allCountry list by name, and an empty
 * query restores the full list.
 */
package com.tl.siwalu.address.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.tl.siwalu.R
import com.tl.siwalu.address.adapter.CountrySelectorAdapter
import com.tl.siwalu.address.entity.CountryEntity
import com.tl.siwalu.app.AppActivity
import com.tl.siwalu.http.api.AllCountryApi
import com.tl.siwalu.http.model.HttpData
import com.tl.siwalu.other.SimpleTextWatcher
import me.yokeyword.indexablerv.IndexableLayout
import okhttp3.Call
import java.util.ArrayList

class CountrySelectorActivity : AppActivity() {
    companion object {
        const val INTENT_KEY_COUNTRY_DATA: String = "data"
        const val INTENT_KEY_LIST: String = "list"
    }

    private val searchContentEdit by lazy { findViewById<AppCompatEditText>(R.id.country_selector_search_edit_text) }
    private val adapter: CountrySelectorAdapter by lazy { CountrySelectorAdapter(this) }
    /**
     * This is the full, unfiltered list, and search always filters it rather than the adapter's
     * current data. It stays null until initData or the request fills it.
     */
    var allCountry: MutableList<AllCountryApi.Bean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_country_selector
    }

    override fun initView() {
        val indexableLayout = findViewById<IndexableLayout>(R.id.country_selector_right_indexable_view)
        indexableLayout?.setLayoutManager(GridLayoutManager(this, 1))
        indexableLayout!!.setCompareMode(0)
        indexableLayout.setAdapter(adapter)
        indexableLayout.setOverlayStyle_Center()
        // The picked CountryEntity is Serializable, so it goes into the result intent whole under
        // INTENT_KEY_COUNTRY_DATA.
        adapter?.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            val intent = Intent()
            intent.putExtra(INTENT_KEY_COUNTRY_DATA, entity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        searchContentEdit?.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(searchContentEdit)
                searchContent()
            }
            // It returns true for every editor action, not only search, so the edit text consumes
            // them all.
            return@setOnEditorActionListener true
        }
        // Each text change searches again, so clearing the field brings back the full list without
        // pressing search.
        searchContentEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun textChanger(content: String?) {
                searchContent()
            }

        })
        setOnClickListener(R.id.country_selector_search_button)
    }

    private fun searchContent() {
        val content = searchContentEdit?.text.toString()
        if (content.isEmpty()) {
            loadAllCountry()
        } else {
            //查询
            val datas = mutableListOf<CountryEntity>()
            allCountry?.forEach {
                // This is a case-sensitive substring match on the name: "an" matches a name
                // containing "an" but not one containing only "AN". If allCountry is null, the
                // adapter gets an empty list.
                if (it.countryName.contains(content)) {
                    val entity =
                        CountryEntity(it.countryCode, it.countryName, it.countryFirst, it.lat, it.lng)
                    datas.add(entity)
                }
            }
            adapter?.setDatas(datas)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.country_selector_search_button -> searchContent()
            else -> {}
        }
    }

    override fun initData() {
        intent?.let {
            val list = it.getSerializableExtra(INTENT_KEY_LIST)
            if (list != null) {
                // The extra must really be an ArrayList of beans, or this cast throws.
                allCountry = list as ArrayList<AllCountryApi.Bean>
            }
        }
        // The request is made only when the caller passed no list.
        if (allCountry == null) {
            queryAllCountry()
        } else {
            loadAllCountry()
        }
    }

    private fun queryAllCountry() {
        //请求接口
        EasyHttp.get(this)
            .api(AllCountryApi())
            .request(object : HttpCallback<HttpData<List<AllCountryApi.Bean>>>(this) {
                override fun onSucceed(result: HttpData<List<AllCountryApi.Bean>>?) {
                    // allCountry is reset to an empty list even when the response has no data, so
                    // it is non-null after a successful call.
                    allCountry = mutableListOf()
                    result?.data?.let {
                        allCountry?.addAll(it)
                    }
                }

                // Loading here rather than in onSucceed means the adapter is set even after a
                // failed request, with an empty list if allCountry is still null.
                override fun onEnd(call: Call) {
                    super.onEnd(call)
                    loadAllCountry()
                }
            })
    }

    /**
     * It rebuilds every entity from allCountry on each call, so any earlier search filter is
     * dropped.
     */
    fun loadAllCountry() {
        val datas = mutableListOf<CountryEntity>()
        allCountry?.forEach {
            val entity =
                CountryEntity(it.countryCode, it.countryName, it.countryFirst, it.lat, it.lng)
            datas.add(entity)
        }
        adapter.setDatas(datas)
    }
}
