/*
 * Holds an author profile with optional books, podcasts and social links, converts it to and from
 * an Android Parcel, and derives a display byline. The parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Nested items
 * are written through their own writeToParcel and read back through their CREATOR objects.
 */
package com.dranelor.liberation.common.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Author(
  val internalAuthor: String?,
  var role: String?,
  val bio: String?,
  val longBio: String?,
  val expertise: String?,
  @SerializedName("custom_liberation_bluesky") val customLiberationBluesky: String?,
  val image: String?,
  val externalAuthor: String?,
  val org: String?,
  val status: Boolean?,
  val books: List<Book>?,
  val podcasts: List<Podcast>?,
  val socialLinks: List<SocialLink>?,
  val slug: String,
  val id: String? = null
) : Parcelable {

  /**
   * The internal author takes precedence over the external author even when both are set. The role
   * or org is appended after " , " only when it is non-blank, so a blank role yields just the
   * name. When neither name is non-blank, the result is an empty string.
   */
  val signature: String
    get() = when {
      !internalAuthor.isNullOrBlank() && !role.isNullOrBlank() -> "$internalAuthor , $role"
      !internalAuthor.isNullOrBlank() && role.isNullOrBlank() -> internalAuthor
      !externalAuthor.isNullOrBlank() && !org.isNullOrBlank() -> "$externalAuthor , $org"
      !externalAuthor.isNullOrBlank() && org.isNullOrBlank() -> externalAuthor
      else -> ""
    }

  // Nullable values are preceded by a presence flag; lists then carry their size.
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
      MutableList(size) { Book.CREATOR.createFromParcel(parcel) }
    },
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
      MutableList(size) { Podcast.CREATOR.createFromParcel(parcel) }
    },
    if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
      MutableList(size) { SocialLink.CREATOR.createFromParcel(parcel) }
    },
    parcel.readString()!!,
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(internalAuthor)
    parcel.writeString(role)
    parcel.writeString(bio)
    parcel.writeString(longBio)
    parcel.writeString(expertise)
    parcel.writeString(customLiberationBluesky)
    parcel.writeString(image)
    parcel.writeString(externalAuthor)
    parcel.writeString(org)
    // Null is written as a single 0; a non-null Boolean writes 1 and then its value as 1 or 0,
    // matching the constructor's two reads.
    parcel.writeInt(if (status == null) 0 else 1)
    status?.let { parcel.writeInt(if (it) 1 else 0) }
    // Each list writes a presence flag, then its size, then each item, so the constructor can
    // rebuild a list of that exact length.
    parcel.writeInt(if (books == null) 0 else 1)
    books?.let {
      parcel.writeInt(it.size)
      it.forEach { book ->
        book.writeToParcel(parcel, flags)
      }
    }
    parcel.writeInt(if (podcasts == null) 0 else 1)
    podcasts?.let {
      parcel.writeInt(it.size)
      it.forEach { podcast ->
        podcast.writeToParcel(parcel, flags)
      }
    }
    parcel.writeInt(if (socialLinks == null) 0 else 1)
    socialLinks?.let {
      parcel.writeInt(it.size)
      it.forEach { socialLink ->
        socialLink.writeToParcel(parcel, flags)
      }
    }
    // slug is read back with !!, so this slot must hold a non-null string.
    parcel.writeString(slug)
    parcel.writeString(id)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Author> {
    override fun createFromParcel(parcel: Parcel): Author {
      return Author(parcel)
    }

    override fun newArray(size: Int): Array<Author?> {
      return arrayOfNulls(size)
    }
  }
}
