package com.ixsatix.boosterx.bim.shadow
