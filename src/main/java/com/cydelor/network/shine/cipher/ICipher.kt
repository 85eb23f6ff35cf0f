package com.cydelor.network.shine.cipher

/** A cipher class that a request or the global options name; RetrofitManager keeps it per URL. */
interface ICipher
