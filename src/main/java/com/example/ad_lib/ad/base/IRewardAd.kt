/*
 * Marker base class for REWARD-type ads, adding nothing to IAd.
 */
package com.example.ad_lib.ad.base

abstract class IRewardAd : IAd()
