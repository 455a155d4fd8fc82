/*
 * Factory returning a new CompanyFilesAdapter.Model built from four empty strings.
 */
package com.tl.siwalu.account.ui

import com.tl.siwalu.account.adapter.CompanyFilesAdapter

internal object YyzzDataLambda : Function0<CompanyFilesAdapter.Model> {
    override fun invoke() =
        CompanyFilesAdapter.Model("", "", "", "")
}
