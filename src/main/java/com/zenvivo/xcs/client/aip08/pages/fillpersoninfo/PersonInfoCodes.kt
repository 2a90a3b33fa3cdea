/*
 * Groups string constants; "0" and "1" match the save-success and male-gender values the form
 * uses.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo

object PersonInfoCodes {
val successCode = "0"
val maleGender = "1"
val unknownCode = "-1"
}
