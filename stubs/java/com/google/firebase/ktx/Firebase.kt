/*
 * Stand-in for Firebase (firebase-common-ktx): the Firebase entry object that the analytics and
 * remote-config extensions hang on. Firebase needs a google-services configuration of the app,
 * which this build has none of, so its services are stand-ins too.
 */
package com.google.firebase.ktx

object Firebase
