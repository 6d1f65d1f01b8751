package com.drarito.flexlanka360.ui.widget
