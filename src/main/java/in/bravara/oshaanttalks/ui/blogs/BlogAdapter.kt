package `in`.bravara.oshaanttalks.ui.blogs

import `in`.bravara.oshaanttalks.ui.home.adapters.NewestAdapter

/**
 * Blog rows are talk-shaped rows (title, author, image) whose cid names the blog.
 */
typealias BlogAdapter = NewestAdapter
