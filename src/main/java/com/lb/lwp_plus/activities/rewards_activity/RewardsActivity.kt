package com.lb.lwp_plus.activities.rewards_activity

/** The rewards screen of the manifest. */
class RewardsActivity : RewardsActivityBase()
