package com.zenvivo.xcs.client.fakeinterview.interview

/**
 * Sealed and has no members. QuestionPrepared is one of its subclasses.
 */
sealed class QuestionBase
