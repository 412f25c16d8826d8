// Stand-in for car-app's template model (Google Maven only). The screens in src/main/java/app/car
// fill the builders' fields directly, as R8 left them, so each builder keeps those fields under the
// letters the screens use (Row.Builder: c(title), a(text), e click, g browsable, b() build; and so
// on); the built objects keep what a car host would draw, for a host stand-in or a test to read.
// No car host runs here.
package androidx.car.app.model

import androidx.core.graphics.drawable.IconCompat

class CarText private constructor(private val text: String) {
    fun isEmpty(): Boolean = text.isEmpty()
    override fun toString(): String = text

    companion object {
        @JvmStatic fun create(text: CharSequence): CarText = CarText(text.toString())
    }
}

fun interface OnClickListener {
    fun onClick()
}

class ParkedOnlyOnClickListener private constructor(private val listener: OnClickListener) : OnClickListener {
    override fun onClick() = listener.onClick()

    companion object {
        @JvmStatic fun create(listener: OnClickListener) = ParkedOnlyOnClickListener(listener)
    }
}

interface OnClickDelegate {
    fun isParkedOnly(): Boolean
    fun performClick()
}

class OnClickDelegateImpl private constructor(private val listener: OnClickListener) : OnClickDelegate {
    override fun isParkedOnly(): Boolean = listener is ParkedOnlyOnClickListener
    /**
     * This stub runs the listener directly; in car-app the click comes from the host through a
     * binder and is answered through a done callback.
     */
    override fun performClick() = listener.onClick()

    companion object {
        @JvmStatic fun create(listener: OnClickListener) = OnClickDelegateImpl(listener)
    }
}

interface Item

interface Template

class Action private constructor(private val type: Int, private val title: CarText?, private val delegate: OnClickDelegate?) {
    fun getType(): Int = type
    fun getTitle(): CarText? = title
    fun getOnClickDelegate(): OnClickDelegate? = delegate

    open class Builder {
        @JvmField var a: CarText? = null
        @JvmField var b: OnClickDelegate? = null

        fun b(title: CharSequence): Builder = apply { a = CarText.create(title) }
        /**
         * This stub builds without checks; car-app's Action.Builder.build throws when the action
         * has neither a title nor an icon.
         */
        fun a(): Action = Action(TYPE_CUSTOM, a, b)
    }

    companion object {
        const val TYPE_CUSTOM = 1
        const val TYPE_APP_ICON = 65538
        const val TYPE_BACK = 65539
        @JvmField val APP_ICON = Action(TYPE_APP_ICON, null, null)
        @JvmField val BACK = Action(TYPE_BACK, null, null)
    }
}

class CarIcon(val icon: IconCompat, val tint: Any?, val type: Int)

class Row private constructor(val title: CarText?, val texts: List<CarText>, val onClickDelegate: OnClickDelegate?, val isBrowsable: Boolean) : Item {
    open class Builder {
        @JvmField var title: CarText? = null
        @JvmField val texts = ArrayList<CarText>()
        @JvmField var e: OnClickDelegate? = null
        @JvmField var g = false

        fun c(text: CharSequence): Builder = apply { title = CarText.create(text) }
        fun a(text: CharSequence): Builder = apply { texts.add(CarText.create(text)) }
        /**
         * This stub needs no title; car-app's Row.Builder.build throws IllegalStateException when
         * the title is missing.
         */
        fun b(): Row = Row(title, texts.toList(), e, g)
    }
}

class ItemList private constructor(private val items: List<Item>, private val noItemsMessage: CarText?) {
    fun getItems(): List<Item> = items
    fun getNoItemsMessage(): CarText? = noItemsMessage
    /**
     * This stub always returns null; car-app returns the selection delegate of a selectable list.
     */
    fun getOnSelectedDelegate(): Any? = null

    open class Builder {
        @JvmField val a = ArrayList<Item>()
        @JvmField var e: CarText? = null

        fun a(): ItemList = ItemList(a.toList(), e)
    }
}

class GridItem(builder: Builder) : Item {
    val title = builder.a
    val image = builder.b
    val imageType = builder.c
    val onClickDelegate = builder.d

    open class Builder {
        @JvmField var a: CarText? = null
        @JvmField var b: CarIcon? = null
        @JvmField var c = 0
        @JvmField var d: OnClickDelegate? = null
    }
}

class GridTemplate(builder: Builder) : Template {
    val title = builder.b
    val headerAction = builder.c
    val singleList = builder.a

    open class Builder {
        @JvmField var a: ItemList? = null
        @JvmField var b: CarText? = null
        @JvmField var c: Action? = null
    }
}

class ListTemplate private constructor(val title: CarText?, val headerAction: Action?, val singleList: ItemList?) : Template {
    open class Builder {
        @JvmField var b: ItemList? = null
        @JvmField val c = ArrayList<Any?>()
        @JvmField var d: CarText? = null
        @JvmField var e: Action? = null

        /**
         * This stub builds even with no list set; car-app throws when no list is set and the
         * template is not loading.
         */
        fun a(): ListTemplate = ListTemplate(d, e, b)
    }
}

class MessageTemplate(builder: Builder) : Template {
    val title = builder.a
    val message = builder.b
    val debugMessage = builder.c
    val icon = builder.d
    val headerAction = builder.e
    val actions: List<Action> = builder.f.toList()

    open class Builder {
        @JvmField var a: CarText? = null
        @JvmField var b: CarText? = null
        @JvmField var c: CarText? = null
        @JvmField var d: CarIcon? = null
        @JvmField var e: Action? = null
        @JvmField var f = ArrayList<Action>()
    }
}

class LongMessageTemplate(builder: Builder) : Template {
    val title = builder.a
    val message = builder.b
    val headerAction = builder.c
    val actions: List<Action> = builder.d.toList()

    open class Builder(message: CharSequence) {
        @JvmField var a: CarText? = null
        @JvmField val b = CarText.create(message)
        @JvmField var c: Action? = null
        @JvmField val d = ArrayList<Action>()
    }
}

class Pane(builder: Builder) {
    val rows: List<Row> = builder.a.toList()
    val actions: List<Action> = builder.b.toList()

    open class Builder {
        @JvmField val a = ArrayList<Row>()
        @JvmField val b = ArrayList<Action>()
    }
}

class PaneTemplate private constructor(val title: CarText?, val pane: Pane?, val headerAction: Action?, val actionStrip: ActionStrip?) : Template {
    open class Builder {
        @JvmField var a: CarText? = null
        @JvmField var b: Pane? = null
        @JvmField var c: Action? = null
        @JvmField var d: ActionStrip? = null

        fun a(): PaneTemplate = PaneTemplate(a, b, c, d)
    }
}

class ActionStrip(builder: Builder) {
    private val actions: List<Action> = builder.a.toList()

    fun getActions(): List<Action> = actions

    open class Builder {
        @JvmField val a = ArrayList<Action>()
        @JvmField val b = HashSet<Int>()
    }
}

interface SearchCallback {
    fun onSearchTextChanged(searchText: String)
    fun onSearchSubmitted(searchText: String)
}

class SearchTemplate(builder: Builder) : Template {
    val callback = builder.callback
    val initialSearchText = builder.b
    val searchHint = builder.c
    val itemList = builder.d
    val showKeyboardByDefault = builder.e
    val headerAction = builder.f

    open class Builder(@JvmField val callback: SearchCallback) {
        @JvmField var b: String? = null
        @JvmField var c: String? = null
        @JvmField var d: ItemList? = null
        @JvmField var e = true
        @JvmField var f: Action? = null
    }
}
