package com.evvidor.handy.mission.standspots

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityPickStandBinding

/**
 * Pick Stand Screen: the stands synced from the server, searchable by name or code. The stand
 * tapped goes back as the STAND_KEY result extra.
 */
class PickStandActivity : AppCompatActivity(), PickStandContract.View {

    companion object {
        /** Result extra: the Stand picked. */
        const val STAND_KEY = "stand"
    }

    private lateinit var binding: ActivityPickStandBinding
    private var standAdapter: StandAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickStandBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityPickStandToolbar.setTitle(R.string.pick_stand)
        binding.activityPickStandRecycler.layoutManager = LinearLayoutManager(this)
        binding.activityPickStandSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                standAdapter?.filter?.filter(newText ?: "")
                return true
            }
        })
        PickStandPresenter(this, PickStandApi()).getAllStands()
    }

    override fun displayStands(standList: ArrayList<Stand>) {
        runOnUiThread {
            val adapter = StandAdapter(standList) { stand ->
                setResult(RESULT_OK, Intent().putExtra(STAND_KEY, stand))
                finish()
            }
            standAdapter = adapter
            binding.activityPickStandRecycler.adapter = adapter
            val query = binding.activityPickStandSearchView.query.toString()
            if (query.isNotEmpty()) adapter.filter.filter(query)
        }
    }
}
