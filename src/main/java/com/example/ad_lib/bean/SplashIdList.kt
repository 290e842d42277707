package com.example.ad_lib.bean

/**
 * The online "SplashID" list: [weight, id] pairs of strings.
 */
class SplashIdList : ArrayList<List<String>>()
