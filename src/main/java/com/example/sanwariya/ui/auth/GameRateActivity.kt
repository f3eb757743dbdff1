package com.example.sanwariya.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R

/**
 * Shows the rates that the three CheckWinningBidWorker classes pay.
 */
class GameRateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rate)
    }
}
