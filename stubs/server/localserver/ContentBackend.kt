// Stand-in for the app's content API (search, collections, articles, tags, authors), served under
// http://127.0.0.1:8080/content/ where the remote-config keys all_base_url_api_content, all_url_tags and
// all_author_url point. Every answer is computed from stubs/server/data/content: the articles are written there in a
// short form and expanded here once into the documents the app's decoders read (decoders/pojo/ArticlePojo,
// ArticlePreviewPojo, TagApiResponse, OriginalAuthorPojo).
package localserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.URLDecoder
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object ContentBackend {
    val origin = "http://127.0.0.1:${LocalServer.PORT}"

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** A request the content API refuses with 400. */
    private class BadRequest(message: String) : Exception(message)

    fun install() = LocalServer.register("content", ::handle)

    // ---- data ----

    private fun data(name: String): JsonElement = localUrls(JsonParser.parseString(LocalServer.data("content/$name")))

    private val config by lazy { data("config.json").asJsonObject }
    private val sections by lazy { data("sections.json").asJsonArray.map { it.asJsonObject } }
    private val tags by lazy { data("tags.json").asJsonArray.associateBy { it.str("slug")!! } }
    val authors by lazy { data("authors.json").asJsonArray.map { it.asJsonObject }.associateBy { it.str("slug")!! } }
    private val collections by lazy { data("collections.json").asJsonObject }

    /** The published documents, newest first. */
    val docs: List<JsonObject> by lazy {
        val raw = data("articles.json").asJsonArray.map { it.asJsonObject }
        val expanded = raw.map(::expand)
        val byRawId = expanded.associateBy { it.str("_id")!! }
        raw.zip(expanded).forEach { (a, doc) -> linkArticles(a, doc, byRawId) }
        expanded.sortedByDescending { it.str("display_date") }
    }
    val byId: Map<String, JsonObject> by lazy { docs.associateBy { it.str("_id")!! } }
    private val searchText: Map<String, String> by lazy { docs.associate { it.str("_id")!! to wordsOf(textOf(it)).joinToString(" ") } }

    // ---- requests ----

    fun handle(req: Request): Reply? {
        if (req.method != "GET") return fail(405, "method not allowed")
        val key = req.headers["x-api-key"]
        if (key.isNullOrEmpty()) return fail(401, "missing x-api-key header")
        if (key != config.str("apiKey")) return fail(403, "invalid x-api-key")
        val path = req.path.trim('/')
        return try {
            when {
                path == "" -> getArticle(req)
                path == "search/published" -> getSearch(req)
                path == "collections" -> getCollection(req)
                path == "tags" -> getTags(req)
                path == "authors" -> getAuthors(req)
                path == "newsfeed" -> getNewsFeed(req)
                // The pictures rubric of the settings (all_api_rubrics, all_infeed_diaporama) points at slideshows/.
                path == "slideshows" -> getSectionContents("diaporama", req)
                path.matches(Regex("sections/[^/]+/contents")) -> getSectionContents(path.split('/')[1], req)
                else -> null
            }
        } catch (e: BadRequest) {
            fail(400, e.message.orEmpty())
        }
    }

    /** GET content/?website&_id | website_url: one article document. */
    private fun getArticle(req: Request): Reply {
        requireWebsite(req)
        val id = req.query["_id"]
        val url = req.query["website_url"]
        val doc = when {
            !id.isNullOrEmpty() -> byId[id]
            !url.isNullOrEmpty() -> docs.firstOrNull { it.str("website_url") == url.substringBefore('?') }
            else -> throw BadRequest("_id or website_url is required")
        }
        return doc?.let { ok(it) } ?: fail(404, "no article for ${id ?: url}")
    }

    /** GET content/search/published?website&q|body&from&size&sort: a page of matching documents. */
    private fun getSearch(req: Request): Reply {
        requireWebsite(req)
        val body = req.query["body"]
        val hits = if (body != null) {
            queryBody(body)
        } else {
            sorted(docs.filter(Query.parse(queryText(req.query["q"].orEmpty()))), req.query["sort"])
        }
        return ok(results(hits, from(req), size(req, 10)))
    }

    /** GET content/collections?website&content_alias&from&size&published: a page of a collection, in its order. */
    private fun getCollection(req: Request): Reply {
        requireWebsite(req)
        val alias = req.query["content_alias"] ?: throw BadRequest("content_alias is required")
        val collection = collections.getAsJsonObject(alias) ?: return fail(404, "no collection '$alias'")
        val items = collection.getAsJsonArray("ids")?.mapNotNull { byId[it.asString] }
            ?: docs.filter(Query.parse(collection.str("query")!!))
        return ok(results(items, from(req), size(req, 20)).apply {
            addProperty("_id", collection.str("_id"))
            addProperty("type", "collection")
            add("content_aliases", JsonArray().apply { add(alias) })
            add("headlines", obj("basic" to collection.str("name")))
        })
    }

    /** GET content/tags?slugs=a,b: {"StatusCode":200,"Payload":[tag or null per slug]}. */
    private fun getTags(req: Request): Reply {
        val payload = JsonArray().apply { slugs(req).forEach { add(tags[it] ?: JsonNull.INSTANCE) } }
        return ok(obj("StatusCode" to 200, "Payload" to payload))
    }

    /** GET content/authors?slugs=a,b: a JSON array of the known authors. */
    private fun getAuthors(req: Request): Reply =
        ok(JsonArray().apply { slugs(req).mapNotNull { authors[it] }.forEach(::add) })

    /** GET content/newsfeed?size&page (page from 1): the short news, newest first. */
    private fun getNewsFeed(req: Request): Reply {
        val size = size(req, config.int("newsFeedSize")!!)
        val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return ok(results(newsFeed(), (page - 1) * size, size))
    }

    fun newsFeed(): List<JsonObject> = docs.filter(Query.parse(config.str("newsFeedQuery")!!))

    /** GET content/sections/<number or slug>/contents/?from|page&size: a section's documents, newest first. */
    private fun getSectionContents(key: String, req: Request): Reply {
        val section = sections.firstOrNull { it.str("slug") == key || it.str("number") == key }
            ?: return fail(404, "no section '$key'")
        val query = section.str("query") ?: "taxonomy.sites._id:\"${section.str("path")}\""
        val size = size(req, 10)
        val from = req.query["page"]?.toIntOrNull()?.let { (it.coerceAtLeast(1) - 1) * size } ?: from(req)
        return ok(results(docs.filter(Query.parse(query)), from, size))
    }

    // ---- request helpers ----

    private fun requireWebsite(req: Request) {
        if (req.query["website"].isNullOrBlank()) throw BadRequest("website is required")
    }

    private fun from(req: Request): Int {
        val from = req.query["from"]?.let { it.toIntOrNull() ?: throw BadRequest("from must be a number") } ?: 0
        if (from < 0) throw BadRequest("from must not be negative")
        return from
    }

    private fun size(req: Request, default: Int): Int {
        val size = req.query["size"]?.let { it.toIntOrNull() ?: throw BadRequest("size must be a number") } ?: default
        if (size < 0 || size > config.int("maxPageSize")!!) throw BadRequest("size must be between 0 and ${config.int("maxPageSize")}")
        return size
    }

    private fun slugs(req: Request): List<String> =
        req.query["slugs"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
            .ifEmpty { throw BadRequest("slugs is required") }

    /**
     * The all-articles filter comes already percent-encoded from the app (taxonomy.primary_section._id%3A%2F%2F...)
     * and is encoded once more on the way, so it arrives here still encoded after the server's own decoding.
     */
    private fun queryText(q: String): String =
        if (Regex("%[0-9A-Fa-f]{2}").containsMatchIn(q)) URLDecoder.decode(q, "UTF-8") else q

    /** sort=field:asc|desc[,...] on the documents' own fields; without one, newest first. */
    private fun sorted(hits: List<JsonObject>, sort: String?): List<JsonObject> {
        val keys = sort?.split(',')?.filter { it.isNotBlank() }.orEmpty().ifEmpty { listOf("display_date:desc") }
        val comparator = keys.map { key ->
            val (field, order) = key.split(':').let { it[0] to it.getOrElse(1) { "asc" } }
            val byField = compareBy<JsonObject> { values(it, field).firstOrNull() }
            if (order == "desc") byField.reversed() else byField
        }.reduce { a, b -> a.then(b) }
        return hits.sortedWith(comparator)
    }

    private fun results(hits: List<JsonObject>, from: Int, size: Int) = obj(
        "type" to "results",
        "count" to hits.size,
        "content_elements" to hits.drop(from).take(size),
    ).apply { if (from + size < hits.size) addProperty("next", from + size) }

    private fun ok(json: JsonElement) = Reply(200, gson.toJson(json))

    private fun fail(status: Int, message: String) = Reply(status, gson.toJson(obj("error" to message, "status" to status)))

    // ---- the query body (C3: {"query":{"bool":{"must":[{"ids":{"values":[...]}},{"term":{"type":"story"}}]}}}) ----

    /** Documents matching an Elasticsearch-style query body; an ids clause gives the answer its order. */
    private fun queryBody(body: String): List<JsonObject> {
        val query = runCatching { JsonParser.parseString(body).asJsonObject.getAsJsonObject("query") }.getOrNull()
            ?: throw BadRequest("body must be a JSON object with a query")
        val order = mutableListOf<String>()
        val matches = clause(query, order)
        val prefix = config.str("indexIdPrefix")!!
        val hits = docs.filter(matches)
        // Elasticsearch's ids query does not order its hits by the listed values; here hits follow
        // the position of their prefixed _id among all the ids values collected anywhere in the
        // body, and with no ids clause they keep the newest-first order of docs.
        return if (order.isEmpty()) hits else hits.sortedBy { order.indexOf(prefix + it.str("_id")) }
    }

    private fun clause(json: JsonObject, ids: MutableList<String>): (JsonObject) -> Boolean {
        val (kind, value) = json.entrySet().singleOrNull()?.toPair() ?: throw BadRequest("a query clause holds one key")
        val args = value as? JsonObject ?: throw BadRequest("$kind takes an object")
        fun list(name: String) = args.get(name)?.let { if (it.isJsonArray) it.asJsonArray.toList() else listOf(it) }.orEmpty()
            .map { clause(it as? JsonObject ?: throw BadRequest("$kind.$name takes clauses"), ids) }
        // Only match_all, bool, ids, term, terms, match and query_string are understood; any other
        // clause kind that Elasticsearch accepts, such as range, prefix, wildcard or exists, is
        // refused here with 400.
        return when (kind) {
            "match_all" -> Query.all
            "bool" -> {
                val all = list("must") + list("filter")
                val any = list("should")
                val none = list("must_not")
                // Unlike Elasticsearch, where should clauses become optional as soon as a must or
                // filter clause is present (minimum_should_match then defaults to 0), this stub
                // requires at least one should clause to match whenever any is given, whatever the
                // other clauses are; with only should clauses the two agree.
                Query.where { doc -> all.all { it(doc) } && (any.isEmpty() || any.any { it(doc) }) && none.none { it(doc) } }
            }
            "ids" -> {
                val values = args.getAsJsonArray("values")?.map { it.asString } ?: throw BadRequest("ids takes values")
                ids += values
                val prefix = config.str("indexIdPrefix")!!
                Query.where { doc -> prefix + doc.str("_id") in values }
            }
            "term", "terms", "match" -> {
                // Term, terms and match are all handled alike here, as a whole-value comparison
                // that ignores case, accents and surrounding spaces and slashes (Query.field). In
                // Elasticsearch, term and terms look for exact, unanalysed values, and match
                // analyses its text and matches on any of its words. This stub also lets term take
                // an array and terms a single value.
                val (field, wanted) = args.entrySet().single().toPair()
                val values = when {
                    wanted.isJsonArray -> wanted.asJsonArray.map { it.asString }
                    wanted.isJsonObject -> listOf(wanted.str("value") ?: wanted.str("query") ?: throw BadRequest("$kind.$field takes a value"))
                    else -> listOf(wanted.asString)
                }
                Query.field(field, values)
            }
            "query_string" -> Query.parse(args.str("query") ?: throw BadRequest("query_string takes a query"))
            else -> throw BadRequest("unsupported query clause '$kind'")
        }
    }

    // ---- the q parameter: a small Lucene-like query string ----

    /**
     * `field:value`, `field:"a value"`, `field:(a|b)`, words and "phrases" (searched in the text), joined by
     * AND (also implied between terms), OR (or ||), NOT/-, and parentheses. Field values are compared without
     * case, accents or surrounding slashes, so taxonomy.sites._id:"/politique/" finds the site "/politique".
     */
    private object Query {
        private class Token(val text: String, val quoted: Boolean = false)

        /** Every document; and a predicate typed as one (for the query body's clauses). */
        val all: (JsonObject) -> Boolean = { true }

        fun where(predicate: (JsonObject) -> Boolean) = predicate

        fun parse(q: String): (JsonObject) -> Boolean {
            val tokens = tokenize(q)
            if (tokens.isEmpty()) return all
            val parser = Parser(tokens)
            val predicate = parser.or()
            if (!parser.atEnd()) throw BadRequest("unexpected '${parser.peek()?.text}' in q")
            return predicate
        }

        private fun tokenize(q: String): List<Token> {
            val tokens = mutableListOf<Token>()
            var i = 0
            while (i < q.length) {
                val c = q[i]
                when {
                    c.isWhitespace() -> i++
                    c == '(' || c == ')' -> { tokens += Token(c.toString()); i++ }
                    c == '"' -> {
                        val end = q.indexOf('"', i + 1).takeIf { it > 0 } ?: throw BadRequest("unclosed quote in q")
                        tokens += Token(q.substring(i + 1, end), quoted = true)
                        i = end + 1
                    }
                    else -> {
                        val start = i
                        while (i < q.length && !q[i].isWhitespace() && q[i] != '(' && q[i] != ')' && q[i] != '"') i++
                        var word = q.substring(start, i)
                        // field:"quoted value" stays one token
                        if (word.endsWith(':') && i < q.length && q[i] == '"') {
                            val end = q.indexOf('"', i + 1).takeIf { it > 0 } ?: throw BadRequest("unclosed quote in q")
                            word += "\u0000" + q.substring(i + 1, end)
                            i = end + 1
                        }
                        tokens += Token(word)
                    }
                }
            }
            return tokens
        }

        private class Parser(val tokens: List<Token>) {
            var at = 0
            fun peek() = tokens.getOrNull(at)
            fun atEnd() = at >= tokens.size
            private fun isOp(vararg ops: String) = peek()?.let { !it.quoted && it.text in ops } == true

            fun or(): (JsonObject) -> Boolean {
                val parts = mutableListOf(and())
                while (isOp("OR", "||")) { at++; parts += and() }
                return if (parts.size == 1) parts[0] else { doc -> parts.any { it(doc) } }
            }

            /**
             * Adjacent terms are joined by AND here. The Lucene classic query parser and
             * Elasticsearch's query_string both default to OR between terms that have no operator,
             * so "a b" matches fewer documents here than there, both in q and in a query_string
             * clause.
             */
            private fun and(): (JsonObject) -> Boolean {
                val parts = mutableListOf<(JsonObject) -> Boolean>()
                while (!atEnd() && !isOp(")", "OR", "||")) {
                    if (isOp("AND", "&&")) { at++; continue }
                    parts += unary()
                }
                if (parts.isEmpty()) throw BadRequest("empty expression in q")
                return if (parts.size == 1) parts[0] else { doc -> parts.all { it(doc) } }
            }

            private fun unary(): (JsonObject) -> Boolean {
                if (isOp("NOT")) { at++; val p = unary(); return { doc -> !p(doc) } }
                val token = tokens[at++]
                if (!token.quoted && token.text.startsWith("-") && token.text.length > 1) {
                    val p = primary(Token(token.text.substring(1))); return { doc -> !p(doc) }
                }
                return primary(token)
            }

            private fun primary(token: Token): (JsonObject) -> Boolean {
                if (token.quoted) return phrase(token.text)
                if (token.text == "(") {
                    val p = or()
                    if (!isOp(")")) throw BadRequest("missing ')' in q")
                    at++
                    return p
                }
                val colon = token.text.indexOf(':')
                if (colon <= 0) return words(token.text)
                val field = token.text.substring(0, colon)
                val rest = token.text.substring(colon + 1)
                return when {
                    rest.startsWith("\u0000") -> field(field, listOf(rest.substring(1)))
                    rest.isEmpty() && isOp("(") -> { at++; field(field, alternatives()) }
                    rest.isEmpty() -> throw BadRequest("no value for $field in q")
                    else -> field(field, listOf(rest))
                }
            }

            /** The values of field:(a|b) or field:(a OR "b c"). */
            private fun alternatives(): List<String> {
                val values = mutableListOf<String>()
                while (!isOp(")")) {
                    val token = peek() ?: throw BadRequest("missing ')' in q")
                    at++
                    if (token.quoted) values += token.text
                    else values += token.text.split('|').filter { it.isNotEmpty() && it != "OR" }
                }
                at++
                return values
            }
        }

        /** Some value of the document at the dotted path equals one of the values. */
        fun field(field: String, accepted: List<String>): (JsonObject) -> Boolean {
            val wanted = accepted.map(::key)
            val allArticles = field.startsWith("taxonomy.") && field.endsWith("._id") &&
                key(config.str("allArticlesSection")!!) in wanted
            // A field value matches anything only when it is exactly "*". Other wildcards, such as
            // pol*, are compared literally, and there is no syntax for Lucene's ranges, boosts (^)
            // or fuzziness (~).
            return { doc -> allArticles || values(doc, field).any { v -> wanted.any { it == "*" || it == key(v) } } }
        }

        /** Every word begins a word of the document's text (one-letter words count only when alone). */
        private fun words(text: String): (JsonObject) -> Boolean {
            val words = wordsOf(text).let { all -> all.filter { it.length > 1 }.ifEmpty { all } }
            return { doc ->
                val docWords = searchText[doc.str("_id")].orEmpty().split(' ')
                words.all { w -> docWords.any { it.startsWith(w) } }
            }
        }

        /** The words follow each other in the document's text. */
        private fun phrase(text: String): (JsonObject) -> Boolean {
            val phrase = " " + wordsOf(text).joinToString(" ") + " "
            return { doc -> " ${searchText[doc.str("_id")].orEmpty()} ".contains(phrase) }
        }

        private fun key(value: String) = fold(value).trim().trim('/')
    }

    private val WORD_SEPARATOR = Regex("[^\\p{L}\\p{N}]+")

    /** The words of a text, folded. */
    private fun wordsOf(text: String) = fold(text).split(WORD_SEPARATOR).filter { it.isNotEmpty() }

    /** Lower case without accents. */
    private fun fold(text: String) =
        Normalizer.normalize(text.lowercase(Locale.FRENCH), Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

    /** The text a word search looks in: titles, body, tags, authors and label. */
    private fun textOf(doc: JsonObject): String = listOf(
        "headlines.basic", "subheadlines.basic", "label.basic.text", "taxonomy.tags.text", "credits.by.name",
        "content_elements.content", "content_elements.items.content", "content_elements.content_elements.content",
        "content_elements.embed.config.title", "content_elements.embed.config.content", "content_elements.caption",
    ).flatMap { values(doc, it) }.joinToString(" ") { it.replace(Regex("<[^>]*>"), " ") }

    /** The string values at a dotted path, through arrays. */
    private fun values(element: JsonElement?, path: String): List<String> = values(element, path.split('.'))

    private fun values(element: JsonElement?, path: List<String>): List<String> = when {
        element == null || element.isJsonNull -> emptyList()
        element.isJsonArray -> element.asJsonArray.flatMap { values(it, path) }
        path.isEmpty() -> if (element.isJsonPrimitive) listOf(element.asString) else emptyList()
        element.isJsonObject -> values(element.asJsonObject.get(path[0]), path.drop(1))
        else -> emptyList()
    }

    // ---- expanding the data's short form into documents ----

    /** One article of articles.json as the content API stores it. */
    private fun expand(a: JsonObject): JsonObject {
        val id = a.str("id")!!
        val title = a.str("title")!!
        val date = a.str("date")!!
        val section = section(a.str("section")!!)
        val sites = listOf(section) + a.getAsJsonArray("sites")?.map { section(it.asString) }.orEmpty()
        val path = "${section.str("path")}/${date.take(10).replace('-', '/')}/${slugify(title)}_$id/"
        val body = a.getAsJsonArray("body").mapIndexed { i, e -> element(id, i, e.asJsonObject) }
        val image = a.getAsJsonObject("image")?.let(::image)
        val label = JsonObject().apply {
            a.str("label")?.let { add("basic", obj("text" to it, "display" to true)) }
            a.getAsJsonObject("live")?.let { add("live", it) }
            if (a.bool("breaking")) add("breaking_news", obj("text" to "oui", "display" to true))
        }
        val byline = a.getAsJsonArray("authors")?.map { author(it.asString) }.orEmpty() +
            listOfNotNull(a.str("byline")?.let { obj("type" to "reference", "name" to it) })
        return obj(
            "_id" to id,
            "type" to (a.str("type") ?: "story"),
            "subtype" to a.str("subtype"),
            "slug" to (a.str("slug") ?: slugify(title)),
            "canonical_url" to path,
            "website_url" to path,
            "content_restrictions" to obj("content_code" to if (a.bool("premium")) "ferme" else "ouvert"),
            "source" to obj("source_type" to (a.str("source_type") ?: "staff"), "system" to "composer"),
            "taxonomy" to obj(
                "primary_section" to sectionRef(section),
                "sections" to sites.map(::sectionRef),
                "sites" to sites.map(::sectionRef),
                "tags" to a.getAsJsonArray("tags")?.map { tags[it.asString] ?: error("unknown tag $it in $id") }.orEmpty(),
            ),
            "headlines" to obj("basic" to title),
            "subheadlines" to obj("basic" to a.str("subtitle")),
            "label" to label.takeIf { it.size() > 0 },
            "credits" to obj("by" to byline),
            "first_publish_date" to date,
            "display_date" to date,
            "publish_date" to date,
            "last_updated_date" to (a.str("updated") ?: date),
            "promo_items" to image?.let { obj("basic" to it, "lead_art" to it) },
            "content_elements" to body,
            "photos" to if (a.str("type") == "SLIDESHOW") body.filter { it.str("type") == "image" }.map { obj("basic" to it) } else null,
            "podcasts" to a.getAsJsonObject("podcast")?.let { p ->
                listOf(obj(
                    "id" to p.str("id"),
                    "name" to p.str("name"),
                    "duration" to p.get("duration").asDouble,
                    "audio_url" to "$origin/pages/audio/${p.str("audio")}.wav?s=${p.get("duration").asDouble.toInt()}",
                    "image_url" to imageUrl(p.str("image")!!),
                ))
            },
        )
    }

    /** A body element: {"image": {...}} becomes an image element, others are kept as written, each with an _id. */
    private fun element(articleId: String, index: Int, e: JsonObject): JsonObject {
        val element = e.getAsJsonObject("image")?.let(::image) ?: e.deepCopy()
        element.addProperty("_id", "$articleId-${index + 1}")
        return element
    }

    /** Read-also items written as {"article": id} and the related articles (linked_contents) need the other documents. */
    private fun linkArticles(a: JsonObject, doc: JsonObject, byId: Map<String, JsonObject>) {
        fun find(id: String) = byId[id] ?: error("unknown article $id in ${a.str("id")}")
        doc.getAsJsonArray("content_elements").map { it.asJsonObject }.filter { it.str("type") == "link_list" }.forEach { list ->
            list.getAsJsonArray("items").map { it.asJsonObject }.forEach { item ->
                item.str("article")?.let { id ->
                    val target = find(id)
                    item.addProperty("type", "interstitial_link")
                    item.addProperty("content", target.str("headlines.basic"))
                    item.addProperty("url", config.str("siteHost") + target.str("canonical_url"))
                    item.remove("article")
                }
            }
        }
        a.getAsJsonArray("related")?.let { related ->
            doc.add("linked_contents", el(related.map { linkedPreview(find(it.asString)) }))
        }
    }

    /** A related article as the app's own preview model (models.ArticlePreview) holds it: linked_contents is read straight into that class. */
    private fun linkedPreview(d: JsonObject): JsonObject {
        val premium = d.str("content_restrictions.content_code") == "ferme"
        val photo = d.getAsJsonObject("promo_items")?.getAsJsonObject("basic")
        return obj(
            "id" to d.str("_id"),
            "idOldApi" to "",
            "url" to config.str("siteHost") + d.str("canonical_url"),
            "access" to if (premium) "PREMIUM" else "EVERYBODY",
            "isPremium" to premium,
            "type" to d.str("type"),
            "primary_section" to values(d, "taxonomy.primary_section.additional_properties.original._admin.alias_ids").last(),
            "primarySectionTitle" to d.str("taxonomy.primary_section.name"),
            "primarySectionUrl" to d.str("taxonomy.primary_section.path"),
            "title" to d.str("headlines.basic"),
            "subtitle" to d.str("subheadlines.basic"),
            "slug" to (d.str("label.basic.text") ?: d.str("taxonomy.primary_section.name")),
            "call_photo" to photo?.let {
                obj(
                    "resizedImagesUrlPojo" to it.get("resized_image_urls"),
                    "url" to it.str("url"),
                    "credits" to values(it, "credits.by.name").joinToString(","),
                    "caption" to it.str("caption"),
                    "format" to if (it.int("height")!! > it.int("width")!!) "PORTRAIT" else "LANDSCAPE",
                )
            },
            "publication_date" to epochSeconds(d.str("first_publish_date")!!),
            "isBreakingNews" to (d.str("label.breaking_news.text") == "oui"),
            "typology" to (d.str("subtype") ?: "Article"),
            "modified_at" to epochSeconds(d.str("display_date")!!),
        )
    }

    /** The date the way the app reads it (yyyy-MM-dd'T'HH:mm:ss in Paris time, the rest ignored), as epoch seconds. */
    private fun epochSeconds(date: String): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.FRENCH).apply { timeZone = TimeZone.getTimeZone("Europe/Paris") }
            .parse(date)!!.time.div(1000).toString()

    private fun section(slug: String) = sections.firstOrNull { it.str("slug") == slug } ?: error("unknown section $slug")

    private fun sectionRef(s: JsonObject) = obj(
        "_id" to s.str("path"),
        "type" to "section",
        "name" to s.str("name"),
        "path" to s.str("path"),
        "additional_properties" to obj(
            "original" to obj(
                "_admin" to obj("alias_ids" to listOf(s.str("path"), s.str("slug"))),
                "navigation" to obj("nav_title" to s.str("name")),
            )
        ),
    )

    private fun author(slug: String): JsonObject {
        val author = authors[slug] ?: error("unknown author $slug")
        return obj(
            "_id" to slug,
            "type" to "author",
            "slug" to slug,
            "name" to author.str("name"),
            "org" to author.str("org"),
            "social_links" to author.get("social_links"),
            "additional_properties" to obj("original" to author),
        )
    }

    /** {"name","caption","credit","agency","w","h"} as an image element, pointing at the computed images of /pages/img/. */
    private fun image(i: JsonObject): JsonObject {
        val name = i.str("name")!!
        val width = i.int("w") ?: 1200
        val height = i.int("h") ?: 800
        val url = imageUrl(name)
        val resized = RESIZED.map { (key, w) ->
            // "3:2_<w>" crops to 3:2, "1:0_<w>" keeps the image's own ratio
            val h = if (key.startsWith("3:2")) w * 2 / 3 else w * height / width
            key to imageUrl(name, w, h)
        }
        return obj(
            "_id" to "image-$name",
            "type" to "image",
            "url" to url,
            "width" to width,
            "height" to height,
            "caption" to i.str("caption"),
            "credits" to obj(
                "by" to listOfNotNull(i.str("credit")?.let { obj("type" to "author", "name" to it) }),
                "affiliation" to listOfNotNull(i.str("agency")?.let { obj("name" to it) }),
            ),
            "focal_point" to obj("x" to width / 2, "y" to height / 2),
            "additional_properties" to obj("originalUrl" to url),
            "resized_image_urls" to obj(*resized.toTypedArray()),
        )
    }

    private val RESIZED = listOf(
        "3:2_250" to 250, "3:2_500" to 500, "3:2_750" to 750, "3:2_1500" to 1500,
        "1:0_750" to 750, "1:0_1000" to 1000, "1:0_1250" to 1250, "1:0_1500" to 1500,
    )

    fun imageUrl(name: String, w: Int? = null, h: Int? = null) =
        "$origin/pages/img/$name.png" + if (w != null && h != null) "?w=$w&h=$h" else ""

    private fun slugify(text: String) = wordsOf(text).joinToString("-").take(80).trimEnd('-')

    /** Data paths to local pages ("/pages/...", also inside HTML attributes) become absolute URLs on this server. */
    private fun localUrls(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().apply { e.asJsonObject.entrySet().forEach { (k, v) -> add(k, localUrls(v)) } }
        e.isJsonArray -> JsonArray().apply { e.asJsonArray.forEach { add(localUrls(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString -> {
            val s = e.asString
            JsonPrimitive((if (s.startsWith("/pages/")) origin + s else s).replace("\"/pages/", "\"$origin/pages/"))
        }
        else -> e
    }

    // ---- JSON helpers ----

    /** The string at a dotted path, or null. */
    fun JsonElement.str(path: String): String? = values(this, path).firstOrNull()

    private fun JsonElement.int(key: String): Int? = (this as? JsonObject)?.get(key)?.takeIf { !it.isJsonNull }?.asInt

    private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false

    /** A JSON object from pairs; null values are left out. */
    fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, el(v)) } }

    private fun el(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is List<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
        else -> error("not JSON: $v")
    }
}
