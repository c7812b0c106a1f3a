package com.dranelor.liberation.host

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's search manager: like the phone's, it reads an activity's searchable configuration (the
 * android.app.searchable meta-data of the manifest), so a search field submits its query to that activity.
 * Robolectric's own answers none.
 */
@Implements(SearchManager::class)
class SearchableShadow {
    @Implementation
    protected fun getSearchableInfo(component: ComponentName?): SearchableInfo? {
        component ?: return null
        val app = RuntimeEnvironment.getApplication()
        val meta = app.packageManager.getActivityInfo(component, PackageManager.GET_META_DATA).metaData ?: return null
        val xml = meta.getInt("android.app.searchable").takeIf { it != 0 } ?: return null
        val parser = app.resources.getXml(xml)
        while (parser.next() != XmlPullParser.START_TAG) Unit
        return SearchableInfo::class.java
            .getDeclaredConstructor(Context::class.java, AttributeSet::class.java, ComponentName::class.java)
            .apply { isAccessible = true }
            .newInstance(app, Xml.asAttributeSet(parser), component)
    }
}
