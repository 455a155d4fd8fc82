/*
 * Lambda that builds a new CompanyFilesAdapter.Model of four empty strings per call.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.account.adapter.CompanyFilesAdapter

val DefaultCompanyFilesModel = {
    CompanyFilesAdapter.Model("", "", "", "")
}
